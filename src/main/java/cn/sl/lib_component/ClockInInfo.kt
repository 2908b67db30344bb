/*
 * Clock-in entry; Gson reads clockInState from the JSON key "arrived", alongside date and day.
 */
package cn.sl.lib_component

import com.google.gson.annotations.SerializedName

data class ClockInInfo(@SerializedName("arrived") val clockInState: Int, val date: String, val day: String)
