/*
 * Static helpers about the running app. Two of them read the manifest version from the app's own
 * PackageInfo, which a private helper looks up on each call and turns into null when the lookup
 * fails. The third starts an ACTION_VIEW activity that hands an apk file to the system installer.
 */
package cn.sl.lib_base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class AppInfoUtil {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returning null instead of throwing is what lets both version getters fall back to
            // their defaults.
            return null;
        }
    }

    /** versionName of the manifest, "" when unknown */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** versionCode of the manifest, 0 when unknown */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** Hands the apk to the system installer (through the app's FileProvider from Android 7). */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because starting an activity from a non-Activity context, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".takepictureprovider"; FileProvider throws
            // IllegalArgumentException unless a provider with that authority is declared and its
            // configured paths cover apkFile.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".takepictureprovider", apkFile);
            // This flag is the only way the installer gets temporary read access to the content
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
