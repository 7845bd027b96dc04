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
}
