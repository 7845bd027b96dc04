/*
 * Checks where the splash screen leads after its 2 s, with and without a stored token. It also
 * checks that the timer survives a rotation and a stop of the app.
 */
package com.veltalix.lmcmeterreader

import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun splashLeadsToLoginWithoutToken() {
        launch()
        assertDestination(R.id.dest_splash)
        start()
        assertDestination(R.id.dest_login)
    }

    @Test
    fun splashLeadsToReadingsWithStoredToken() {
        storeToken()
        start()
        assertDestination(R.id.dest_readings)
    }

    @Test
    fun splashOutlivesARotationAndALeaveOfTheApp() {
        launch()
        idleFor(1)
        rotate()
        idleFor(2)
        assertDestination(R.id.dest_login)

        launch()
        // Three seconds pass while the activity is stopped, and the move to login must still
        // happen after it resumes.
        controller.pause().stop()
        idleFor(3)
        controller.restart().resume()
        idleFor(2)
        assertDestination(R.id.dest_login)
    }
}
