/*
 * Shows the sign-in screen, checks that email and password were typed, and passes them to
 * LoginViewModel, then observes the result it returns. A progress dialog stays up while the
 * request runs. On failure the dialog is replaced by an alert with the error description. On
 * success the token is stored in the activity's private preferences before moving to the readings
 * screen.
 */
package com.veltalix.lmcmeterreader.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import com.veltalix.lmcmeterreader.R
import com.veltalix.lmcmeterreader.commons.Contract
import com.veltalix.lmcmeterreader.data.models.login.LoginRequest
import com.veltalix.lmcmeterreader.data.models.login.User
import com.veltalix.lmcmeterreader.ui.viewmodels.LoginViewModel

class LoginFragment : Fragment() {

    private val loginViewModel: LoginViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        (activity as AppCompatActivity?)?.supportActionBar?.hide()

        var alertDialogFragment: AlertDialogFragment
        // A single progress dialog is created per view, shared by every click and dismissed by the
        // result callback.
        val progressDialogFragment = ProgressDialogFragment()

        view.findViewById<Button>(R.id.login).setOnClickListener {
            val email = view.findViewById<TextInputEditText>(R.id.email).text.toString().trim()
            val password =
                view.findViewById<TextInputEditText>(R.id.password).text.toString().trim()
            val remember = view.findViewById<CheckBox>(R.id.remember_password).isChecked

            // Email is checked first, so with both fields empty only the email alert appears.
            if (email.isEmpty()) {
                alertDialogFragment = AlertDialogFragment(
                    "Something Missing",
                    "Please enter your email address."
                )
                alertDialogFragment.show(childFragmentManager, "Missing Email")
            } else if (password.isEmpty()) {
                alertDialogFragment = AlertDialogFragment(
                    "Something Missing",
                    "Please enter your password."
                )
                alertDialogFragment.show(childFragmentManager, "Missing Password")
            } else {
                progressDialogFragment.show(childFragmentManager, "Login Progress")

                // The result is observed against the view lifecycle, so callbacks stop once the
                // view is destroyed. A null user counts as failure, and the error is then expected
                // to be non-null.
                loginViewModel.login(
                    LoginRequest(
                        email,
                        password,
                        "password"
                    )
                ).observe(viewLifecycleOwner) { result ->
                    if (result.user == null) {
                        progressDialogFragment.dismiss()
                        alertDialogFragment = AlertDialogFragment(
                            "Something Wrong", result.error!!.description
                        )
                        alertDialogFragment.show(childFragmentManager, "Something Wrong")
                    } else {
                        // Saved before navigating, so the token is already stored when the
                        // readings screen opens.
                        saveUser(result.user)
                        progressDialogFragment.dismiss()
                        findNavController().navigate(LoginFragmentDirections.actionLoginToReadings())
                    }
                }

            }
        }
        return view
    }

    /**
     * Token abc is stored as "Bearer abc". commit writes synchronously, and nothing is stored if
     * the fragment has no activity.
     */
    private fun saveUser(user: User) {
        activity?.getPreferences(Context.MODE_PRIVATE)?.edit()?.apply {
            putString(Contract.TOKEN_KEY, "Bearer ${user.token}")
            commit()
        }
    }
}
