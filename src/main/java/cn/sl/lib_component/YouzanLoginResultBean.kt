/*
 * Login result with an access token and a cookie key and value, each nullable.
 */
package cn.sl.lib_component

import com.google.gson.annotations.SerializedName

/**
 * Properties are var, so holders can overwrite them after parsing.
 */
data class YouzanLoginResultBean(
    @SerializedName("access_token")
    var accessToken: String?,

    @SerializedName("cookie_key")
    var cookieKey: String?,
    @SerializedName("cookie_value")
    var cookieValue: String?
)
