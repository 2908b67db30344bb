/*
 * Version record holding an id, version name and number, url, content, plat and inneed.
 */
package cn.sl.lib_component

data class CheckAppUpdateVersionBean(
    var id: Int,
    var version_name: String,
    var version: Int,
    var url: String,
    var content: String,
    var plat: String,
    var inneed: Int
)
