/*
 * Carries the reader's credentials and grant type for signing in.
 */
package com.veltalix.lmcmeterreader.data.models.login

data class LoginRequest(
    val username: String,
    val password: String,
    val grantType: String
)
