/*
 * The companion object exposes one shared string constant, TOKEN_KEY, which callers read without
 * creating an instance.
 */
package com.veltalix.lmcmeterreader.commons

class Contract {
    companion object {
        val TOKEN_KEY = "token_key"
    }
}
