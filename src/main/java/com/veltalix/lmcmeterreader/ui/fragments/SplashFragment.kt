package com.veltalix.lmcmeterreader.ui.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.veltalix.lmcmeterreader.R
import com.veltalix.lmcmeterreader.commons.Contract

class SplashFragment : Fragment() {

    /**
     * Delay in milliseconds before redirecting: 2000 = 2 seconds.
     */
    private val SPLASH_DISPLAY_LENGTH: Long = 2000

    private val handler = Handler()

    /**
     * Posted when the screen starts and removed when it stops, so it never runs on a screen that
     * is gone or in the background.
     */
    private lateinit var redirect: Runnable

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_splash, container, false)

        // Hide Action Bar
        (activity as AppCompatActivity?)?.supportActionBar?.hide()

        // Getting Auth token from Shared Preferences
        val token =
            activity?.getPreferences(Context.MODE_PRIVATE)?.getString(Contract.TOKEN_KEY, "")

        // Redirect
        redirect = Runnable {
            // The token is null only when there is no activity. An empty string means no token was
            // saved, so login is shown; any other value goes straight to readings.
            if (token!!.isEmpty()) {
                findNavController().navigate(SplashFragmentDirections.actionSplashToLogin())
            } else {
                findNavController().navigate(SplashFragmentDirections.actionSplashToReadings())
            }
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        handler.postDelayed(redirect, SPLASH_DISPLAY_LENGTH)
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(redirect)
    }
}
