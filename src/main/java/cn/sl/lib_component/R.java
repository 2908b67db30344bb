package cn.sl.lib_component;

@SuppressWarnings ("all")
public final class R {
    private R() {
    }
}
