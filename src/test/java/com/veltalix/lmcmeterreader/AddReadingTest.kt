/*
 * Drives the add-reading screen through its widgets. Each test stores a token, waits for the two
 * listed readings and then opens the screen from the readings list. Meter search and reading
 * submission are checked against validation alerts, unknown meter numbers and a gateway that
 * answers 502. A successful submission must return to the readings list, which then has a third
 * row.
 */
package com.veltalix.lmcmeterreader

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AddReadingTest : AppTest() {

    private fun openAddReading() {
        storeToken()
        start()
        // Two rows means the readings list has loaded, so the add_reading click below lands on the
        // readings screen's button.
        waitUntil { rows().size == 2 }
        view<View>(R.id.add_reading).performClick()
        // Idling the main looper lets the navigation finish before the destination is asserted.
        shadowOf(Looper.getMainLooper()).idle()
        assertDestination(R.id.dest_add_reading)
    }

    private fun search(meterNumber: String) {
        val field = view<EditText>(R.id.search_meter_no)
        field.setText(meterNumber)
        // The search is started by the keyboard's search action, so the test sends that action
        // rather than clicking anything.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun submit(reading: String) {
        view<EditText>(R.id.current_reading).setText(reading)
        // The id add_reading also names the button on the readings screen, so this click only
        // submits once the add-reading screen is showing.
        view<Button>(R.id.add_reading).performClick()
    }

    private fun text(id: Int) = view<TextView>(id).text.toString()

    @Test
    fun lookingUpAMeterShowsItsCustomer() {
        openAddReading()
        // A blank meter number must be refused with an alert.
        search(" ")
        assertAlert("Please enter the meter number.")
        search("LMC-9999")
        assertAlert("No connection has the meter number LMC-9999.")

        search("LMC-1001")
        waitUntil { view<View>(R.id.user_data).visibility == View.VISIBLE }
        assertEquals(listOf("Bilal Ahmed", "Single Phase", "1520", "Active"),
            listOf(text(R.id.name), text(R.id.meter_type), text(R.id.previous_reading), text(R.id.status)))
        // While the gateway fails, both the submit for LMC-1001, found just above, and a new
        // search must show the 502 page as the alert Bad Gateway.
        behindAFailingGateway {
            submit("1600")
            assertAlert("Bad Gateway")
            search("LMC-1002")
            assertAlert("Bad Gateway")
        }

        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertDestination(R.id.dest_readings)
    }

    @Test
    fun submittingAReadingListsIt() {
        openAddReading()
        submit(" ")
        assertAlert("Please enter the current reading.")
        // A reading entered before any meter was found is refused with a request to search first.
        submit("400")
        assertAlert("Please search the meter number.")
        search("LMC-1003")
        waitUntil { view<View>(R.id.user_data).visibility == View.VISIBLE }
        submit("4x0")
        assertAlert("The current reading must be a whole number.")
        // A failed search drops the LMC-1003 found earlier, so the next submit asks for a search
        // again.
        search("LMC-9999")
        assertAlert("No connection has the meter number LMC-9999.")
        submit("400")
        assertAlert("Please search the meter number.")

        search("LMC-1002")
        // The name tells this reply apart from the earlier LMC-1003 lookup, which already made
        // user_data visible.
        waitUntil { text(R.id.name) == "Hina Iqbal" }
        submit("400")
        waitUntil { destination() == R.id.dest_readings && rows().size == 3 }
        assertEquals("Reading Submitted Successfully",
            text(com.google.android.material.R.id.snackbar_text))
        // The new reading is the third row; index 0 is the name and index 4 the current reading,
        // in the column order of rows().
        assertEquals(listOf("Hina Iqbal", "400"), rows()[2].let { listOf(it[0], it[4]) })
    }
}
