package cn.sl.lib_base.ktExtensions

import com.google.gson.Gson

/**
 * Gson JSON of this value ("null" for null).
 */
fun Any?.toJson(): String = Gson().toJson(this)
