/*
 * Download reply carrying a status, a message and optional data with a nullable url.
 */
package cn.sl.lib_component

class ArtreeAppDownloadInfo(var status: Int, var msg: String, var data: ArtreeAppDownloadInfo.Data?) {
    data class Data(var url: String?)

}
