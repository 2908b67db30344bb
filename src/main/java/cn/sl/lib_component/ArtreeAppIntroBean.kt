/*
 * Intro content; Gson fills introImages from the JSON key "imgs".
 */
package cn.sl.lib_component

import com.google.gson.annotations.SerializedName

data class ArtreeAppIntroBean(var title: String, @SerializedName("imgs") var introImages:List<String>)
