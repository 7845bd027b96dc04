/*
 * Pairs a readings payload with its status; the payload is nullable, so callers must check it
 * before use.
 */
package com.veltalix.lmcmeterreader.data.models.readings

import com.google.gson.annotations.SerializedName
import com.veltalix.lmcmeterreader.data.models.common.Status

data class ReadingsResponse(
    @SerializedName("data") val readingsData: ReadingsData?,
    @SerializedName("status") val status: Status
)
