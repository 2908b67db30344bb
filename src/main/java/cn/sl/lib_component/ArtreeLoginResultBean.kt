/*
 * Login result that Gson fills from the JSON keys userid, openid and token.
 */
package cn.sl.lib_component

import com.google.gson.annotations.SerializedName

data class ArtreeLoginResultBean(@SerializedName("userid") var userId: Int, @SerializedName("openid") var openId: Int, @SerializedName("token") var token: String
)
