package com.veltalix.lmcmeterreader.data.models.login

import com.google.gson.annotations.SerializedName

/**
 * The signed-in reader, from the reply to an OAuth2 password grant.
 */
data class User(
    @SerializedName("access_token") val token: String
)
