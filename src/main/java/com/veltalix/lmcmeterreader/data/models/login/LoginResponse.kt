package com.veltalix.lmcmeterreader.data.models.login

/**
 * Either user is set, on success, or error is.
 */
data class LoginResponse(
    val user: User?,
    val error: Error?
)
