/*
 * Checks the readings screen. It covers listing this month's readings, the placeholder when none
 * exist, and sending an unknown token back to login. It also covers alerts for a failing gateway
 * or a lost connection, and correcting a reading through a row's update dialog. Rotations happen
 * mid-flow, so dialogs must not survive recreation and the list must reload.
 */
package com.veltalix.lmcmeterreader

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.veltalix.lmcmeterreader.commons.Contract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.util.concurrent.CountDownLatch

class ReadingsTest : AppTest() {

    @Test
    fun readingsOfThisMonthAreListed() {
        storeToken()
        start()
        waitUntil { rows().size == 2 }
        val today = LocalDate.now()
        assertEquals(
            listOf("Bilal Ahmed", "12 Mall Road", "LMC-1001", "Single Phase", "1520",
                "1-${today.monthValue}-${today.year}"),
            rows()[0]
        )
        assertEquals(View.INVISIBLE, view<View>(R.id.readings_placeholder_text).visibility)
    }

    @Test
    fun readingsScreenErrorPaths() {
        // With no readings for the month, both the placeholder image and the placeholder text must
        // show.
        standIn.readings.clear()
        storeToken()
        start()
        waitUntil {
            view<View>(R.id.readings_placeholder_image).visibility == View.VISIBLE &&
                view<View>(R.id.readings_placeholder_text).visibility == View.VISIBLE
        }
        assertEquals(0, rows().size)

        // standIn answers 401 to a token it never issued, which must lead back to the login
        // screen.
        preferences.edit().putString(Contract.TOKEN_KEY, "Bearer unknown").commit()
        start()
        waitUntil { destination() == R.id.dest_login }

        storeToken()
        val hold = CountDownLatch(1)
        // The latch holds the 502 reply until after the rotation, so the error reaches the rebuilt
        // activity and no loader from the first instance may stay showing.
        behindAFailingGateway(hold) {
            start()
            rotate()
            hold.countDown()
            assertAlert("Bad Gateway")
            assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        }

        // With nothing listening on the port, the request fails to connect; only the start of the
        // message is checked.
        standIn.stop()
        start()
        assertTrue(alertMessage().startsWith("Failed to connect"))
    }

    private fun openUpdateOfFirstReading() {
        // getChildAt takes the first row that is laid out, unlike rows(), so the button clicked is
        // one on screen.
        view<RecyclerView>(R.id.readings_list).getChildAt(0)
            .findViewById<Button>(R.id.update_reading).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun updateFirstReading(value: String) {
        openUpdateOfFirstReading()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.new_reading).setText(value)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun correctingAReadingShowsTheNewValue() {
        storeToken()
        start()
        waitUntil { rows().size == 2 }
        openUpdateOfFirstReading()
        // Rotating with the update dialog open must close the dialog and load the list again.
        rotate()
        waitUntil { rows().size == 2 }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        updateFirstReading(" ")
        assertAlert("Please enter the correct reading.")
        updateFirstReading("16x0")
        assertAlert("The new reading must be a whole number.")

        updateFirstReading("1600")
        // The wait is on the edited value because the list only refreshes after the update reply.
        waitUntil { rows().size == 2 && rows()[0][4] == "1600" }
        assertEquals(R.id.dest_readings, destination())
        behindAFailingGateway {
            updateFirstReading("1700")
            assertAlert("Bad Gateway")
        }
    }
}
