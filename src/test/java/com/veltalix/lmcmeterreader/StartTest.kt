package com.veltalix.lmcmeterreader

import android.content.Context
import android.os.Looper
import androidx.navigation.findNavController
import com.veltalix.lmcmeterreader.commons.Contract
import com.veltalix.lmcmeterreader.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun destinationAfterSplash(): Int {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.dest_splash, navController.currentDestination!!.id)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return navController.currentDestination!!.id
    }

    @Test
    fun splashLeadsToLoginWithoutToken() {
        assertEquals(R.id.dest_login, destinationAfterSplash())
    }

    @Test
    fun splashLeadsToReadingsWithStoredToken() {
        RuntimeEnvironment.getApplication()
            .getSharedPreferences("ui.activities.MainActivity", Context.MODE_PRIVATE).edit()
            .putString(Contract.TOKEN_KEY, "Bearer stored").commit()
        assertEquals(R.id.dest_readings, destinationAfterSplash())
    }
}
