/*
 * Logs in with a username, password and grant type through one asynchronous call. It reports the
 * outcome as a LoginResponse holding either the User or an Error, set in exactly one of the two
 * slots. The returned LiveData is created empty for each call and set once from the Retrofit
 * callback.
 */
package com.veltalix.lmcmeterreader.data.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.veltalix.lmcmeterreader.data.api.LMCApiService
import com.veltalix.lmcmeterreader.data.models.login.Error
import com.veltalix.lmcmeterreader.data.models.login.LoginRequest
import com.veltalix.lmcmeterreader.data.models.login.LoginResponse
import com.veltalix.lmcmeterreader.data.models.login.User

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginRepository {

    private val lmcApiService = LMCApiService.create()

    fun login(loginRequest: LoginRequest): LiveData<LoginResponse> {
        val _data = MutableLiveData<LoginResponse>()

        // The call is typed to User, not LoginResponse, so each branch below wraps its own
        // outcome.
        lmcApiService.login(loginRequest.username, loginRequest.password, loginRequest.grantType)
            .enqueue(object : Callback<User> {
                override fun onResponse(call: Call<User>, response: Response<User>) {
                    if (response.isSuccessful)
                        _data.value = LoginResponse(response.body(), null)
                    else {
                        val gson = Gson()
                        // Error bodies are decoded as Error, the type carried in LoginResponse's
                        // second slot, not as User.
                        val type = object : TypeToken<Error>() {}.type
                        val errorResponse: Error? = try {
                            gson.fromJson(response.errorBody()!!.charStream(), type)
                        } catch (e: JsonParseException) {
                            null
                        }

                        // An empty or non-JSON body gets an Error from the HTTP code and reason.
                        _data.value = LoginResponse(
                            null,
                            errorResponse ?: Error(response.code().toString(), response.message())
                        )
                    }
                }

                override fun onFailure(call: Call<User>, t: Throwable) {
                    // Unlike the HTTP branches, a transport failure is labelled "Network Error"
                    // and carries the throwable's message, or "null" if it has none.
                    _data.value = LoginResponse(
                        null,
                        Error(
                            "Network Error",
                            t.message.toString()
                        )
                    )
                }
            })

        return _data
    }
}
