package com.veltalix.lmcmeterreader.data.models.common

import com.google.gson.annotations.SerializedName

/**
 * The status that every meter API reply carries, on success and on error alike.
 */
data class Status(
    @SerializedName("status") val status: String,
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String
)
