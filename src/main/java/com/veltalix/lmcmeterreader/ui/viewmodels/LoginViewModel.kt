/*
 * Forwards a LoginRequest to a LoginRepository and returns its LiveData for observation; having no
 * constructor arguments, it needs no custom factory.
 */
package com.veltalix.lmcmeterreader.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.veltalix.lmcmeterreader.data.models.login.LoginRequest
import com.veltalix.lmcmeterreader.data.models.login.LoginResponse
import com.veltalix.lmcmeterreader.data.repositories.LoginRepository

class LoginViewModel : ViewModel() {

    private val loginRepository: LoginRepository = LoginRepository()

    fun login(loginRequest: LoginRequest): LiveData<LoginResponse> {

        return loginRepository.login(loginRequest)

    }

}
