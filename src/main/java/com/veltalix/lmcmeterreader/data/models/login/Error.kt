package com.veltalix.lmcmeterreader.data.models.login

import com.google.gson.annotations.SerializedName

/**
 * The body of an OAuth2 error reply.
 */
data class Error(
    @SerializedName("error") val error: String,
    @SerializedName("error_description") val description: String
)
