#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that dependency:copy put in
# target/aar, unpacks their classes where the compilers and tests find them, compiles res/ (the app's and
# the AARs') with Debian's aapt into R.java for every package that imports R, copies R to R2 for
# ButterKnife, writes the resource APK and the test_config.properties that Robolectric reads, and
# links the sources that are compiled (src/main/java less the packages named in the arguments).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${BUILD_DIR:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="cn.sl.lib_base cn.sl.lib_resource cn.sl.module_account cn.sl.module_common cn.sl.module_course cn.sl.module_main_page cn.sl.module_me cn.sl.module_order com.cn.solveto"
R2_PACKAGES="cn.calrevan.artclient cn.sl.module_account cn.sl.module_common cn.sl.module_course cn.sl.module_me"

# 1. AARs: classes (and libs/*.jar) into target/classes, which is on every class path of the build;
#    res dirs and packages for aapt.
rm -rf $T/aar/x && mkdir -p $T/aar/x $T/classes
res_dirs=()
packages=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/x/$name
  mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d $T/classes; fi
  done
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res_dirs+=(-S "$dir/res"); fi
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

# The AARs that Robolectric brings: their classes for the tests.
mkdir -p $T/test-classes
for aar in $T/aar-test/*.aar; do
  unzip -p "$aar" classes.jar > $T/aar-test/classes.jar && unzip -qq -o $T/aar-test/classes.jar -d $T/test-classes
done

# 2. Resources: R.java for the app, its modules and the AARs; the resource APK for Robolectric.
gen=$T/generated-sources/r
rm -rf $gen && mkdir -p $gen $T/res-out
extra=$(echo $APP_PACKAGES "${packages[@]}" | tr ' ' '\n' | sort -u | grep -v '^cn.calrevan.artclient$' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I $FRAMEWORK -J $gen --extra-packages "$extra" -F $T/res-out/resources.ap_ \
  2> >(grep -v 'libpng warning' >&2)
for p in $R2_PACKAGES; do
  d=$gen/$(echo $p | tr . /)
  sed 's/public final class R {/public final class R2 {/' $d/R.java > $d/R2.java
done

# 3. Robolectric's test configuration.
conf=$T/generated-test-resources/com/android/tools
mkdir -p $conf
cat > $conf/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$(realpath $T/res-out/resources.ap_)
android_custom_package=cn.calrevan.artclient
EOF

# 4. The compiled sources: src/main/java less the packages (paths, globs) left out of the build, and
#    src/test/java less the paths given after --tests.
src=$T/src-java
rm -rf $src $T/src-test && cp -rs "$PWD/src/main/java" $src && cp -rs "$PWD/src/test/java" $T/src-test
for excluded in "$@"; do
  if [ "$excluded" = --tests ]; then src=$T/src-test; else rm -rf $src/$excluded; fi
done
