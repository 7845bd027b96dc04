/*
 * Exercises the login screen and the options menu. It covers validation and server errors on
 * sign-in, storing the issued token with its Bearer prefix, and the logout and about menu items.
 */
package com.veltalix.lmcmeterreader

import android.widget.Button
import android.widget.EditText
import com.veltalix.lmcmeterreader.commons.Contract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SignInTest : AppTest() {

    private fun signIn(email: String, password: String) {
        view<EditText>(R.id.email).setText(email)
        view<EditText>(R.id.password).setText(password)
        view<Button>(R.id.login).performClick()
    }

    @Test
    fun signInStoresTheTokenAndShowsTheReadings() {
        start()
        signIn(" ", "meter123")
        // The validation alert must still be readable after the activity is rebuilt.
        rotate()
        assertAlert("Please enter your email address.")
        signIn("ali@lmc.example", "wrong")
        // A wrong password gets the 400 invalid_grant reply, and its error_description is shown.
        assertAlert("The user name or password is incorrect.")
        behindAFailingGateway {
            signIn("ali@lmc.example", "meter123")
            assertAlert("Bad Gateway")
        }
        assertDestination(R.id.dest_login)

        signIn("ali@lmc.example", "meter123")
        waitUntil { destination() == R.id.dest_readings && rows().size == 2 }
        val token = preferences.getString(Contract.TOKEN_KEY, "")!!
        assertTrue(token.startsWith("Bearer "))
        // The stored value, with the Bearer prefix removed, must be a token that standIn issued to
        // readers[0].
        assertEquals(standIn.readers[0], standIn.tokens[token.removePrefix("Bearer ")])
        assertEquals(listOf("Bilal Ahmed", "Hina Iqbal"), rows().map { it[0] })
    }

    @Test
    fun logoutClearsTheTokenAndShowsLogin() {
        storeToken()
        start()
        shadowOf(activity).clickMenuItem(R.id.logout)
        // A default of null tells a removed key apart from the empty string that logout must
        // store.
        assertEquals("", preferences.getString(Contract.TOKEN_KEY, null))
        assertDestination(R.id.dest_login)
    }

    @Test
    fun aboutShowsAToast() {
        storeToken()
        start()
        shadowOf(activity).clickMenuItem(R.id.about)
        assertEquals("About", ShadowToast.getTextOfLatestToast())
    }
}
