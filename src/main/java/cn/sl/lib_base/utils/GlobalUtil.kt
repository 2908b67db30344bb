/*
 * Holds a process-wide flag, false by default, that isAllowDownloadInNotWifiForRunningApp reads
 * and writes.
 */
package cn.sl.lib_base.utils

object GlobalUtil {

    private var isAllowDownload: Boolean = false

    /**
     * 是否允许在非WiFi条件下应用内部下载
     */
    var isAllowDownloadInNotWifiForRunningApp
        get() = isAllowDownload
        set(value) {
            isAllowDownload = value
        }

}
