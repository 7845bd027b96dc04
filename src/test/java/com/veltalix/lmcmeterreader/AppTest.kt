/*
 * Sets up the Robolectric UI tests. Before each test a fresh MeterApiStandIn binds a free port,
 * whose address is published through the lmc.api.url system property; after the test the server
 * stops and the property is cleared. The helpers build and recreate MainActivity, seed a token
 * into its preferences, swap the server for a failing gateway on the same port, and pump the main
 * looper while HTTP replies arrive on other threads. Others read alerts, views and list rows.
 * storeToken has to run before start or launch, because the splash screen picks its next screen
 * from the stored token.
 */
package com.veltalix.lmcmeterreader

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.veltalix.lmcmeterreader.commons.Contract
import com.veltalix.lmcmeterreader.ui.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import stubs.MeterApiStandIn
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch

/**
 * Runs MainActivity against a fresh meter API stand-in on 127.0.0.1, which the app reaches
 * through the lmc.api.url setting.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var standIn: MeterApiStandIn
    lateinit var controller: ActivityController<MainActivity>
    lateinit var activity: MainActivity

    @Before
    fun startStandIn() {
        // Port 0 lets the system pick a free port, and standIn.port then reads back the port that
        // was bound.
        standIn = MeterApiStandIn().start(0)
        // The property is set before MainActivity is built, so the app's requests go to this
        // server.
        System.setProperty("lmc.api.url", "http://127.0.0.1:${standIn.port}/")
    }

    @After
    fun stopStandIn() {
        standIn.stop()
        // The property is cleared so that no later test reaches a stopped server.
        System.clearProperty("lmc.api.url")
    }

    /** The preferences that MainActivity.getPreferences reads and writes. */
    val preferences: SharedPreferences
        get() = RuntimeEnvironment.getApplication()
            .getSharedPreferences("ui.activities.MainActivity", Context.MODE_PRIVATE)

    /** Stores a token that the stand-in issued to its first reader, as a sign-in would. */
    fun storeToken() {
        // With this entry, standIn authorises requests carrying the token as readers[0]. The
        // Bearer prefix is stored too, because standIn strips it from the Authorization header.
        standIn.tokens["stored-token"] = standIn.readers[0]
        preferences.edit().putString(Contract.TOKEN_KEY, "Bearer stored-token").commit()
    }

    fun launch() {
        // setup() takes the activity through create, start, resume and visible, so the splash
        // timer starts here.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
    }

    /** Rebuilds MainActivity from its saved state, as turning the device does. */
    fun rotate() {
        // The old instance is destroyed, so activity has to point to the rebuilt one.
        activity = controller.recreate().get()
    }

    /**
     * Runs block while a gateway in the stand-in's place answers every call, once hold lets it,
     * with 502 and an HTML page; then the stand-in comes back on the same port.
     */
    fun behindAFailingGateway(hold: CountDownLatch = CountDownLatch(0), block: () -> Unit) {
        // The port is kept so the gateway binds the address the app was given, and standIn can
        // come back to it.
        val port = standIn.port
        standIn.stop()
        val gateway = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        gateway.createContext("/") { exchange ->
            hold.await()
            // A length of 0 makes the body chunked, so it can be written without a known length.
            exchange.sendResponseHeaders(502, 0)
            exchange.responseBody.use {
                it.write("<html><body>Bad Gateway</body></html>".toByteArray())
            }
        }
        gateway.start()
        try {
            block()
        } finally {
            // Stopping and restarting sit in finally, so standIn is running again for stopStandIn
            // even when block fails.
            gateway.stop(0)
            standIn.start(port)
        }
    }

    /** Runs the main thread's tasks due within the next seconds. */
    fun idleFor(seconds: Long) =
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Starts MainActivity and lets the splash screen's 2 s pass. */
    fun start() {
        launch()
        idleFor(2)
    }

    fun destination(): Int =
        activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id

    /** Runs the main thread until the condition holds, while the stand-in answers. */
    fun waitUntil(condition: () -> Boolean) {
        // The 10 s deadline is wall-clock time, because replies come over real sockets and not on
        // the paused main looper.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            // Idling 50 ms of looper time runs posted tasks and due timers. The sleep below gives
            // server and network threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
        }
    }

    /**
     * Waits for an alert with a message (the loader has none), presses its OK button and returns
     * the message.
     */
    fun alertMessage(): String {
        waitUntil {
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            // Requiring a message skips the loader dialog, which has none and would otherwise
            // match first.
            dialog != null && dialog.isShowing && !shadowOf(dialog).message.isNullOrEmpty()
        }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling lets the dismissal and any navigation it triggers run before the message is
        // returned.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(dialog).message.toString()
    }

    fun assertAlert(message: String) = assertEquals(message, alertMessage())

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** The texts that the readings list's adapter puts in each row. */
    fun rows(): List<List<String>> {
        val list = view<RecyclerView>(R.id.readings_list)
        @Suppress("UNCHECKED_CAST")
        val adapter = (list.adapter ?: return emptyList()) as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { position ->
            val row = adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, position) }
            // Tests index rows by this order: 0 name, 1 address, 2 meter number, 3 meter type, 4
            // current reading, 5 reading date.
            listOf(R.id.name, R.id.address, R.id.meter_number, R.id.meter_type,
                R.id.current_reading, R.id.reading_date)
                .map { row.itemView.findViewById<TextView>(it).text.toString() }
        }
    }

    fun assertDestination(id: Int) = assertEquals(id, destination())
}
