/*
 * Hosts the app's navigation graph in one activity, ties the action bar to its NavController and
 * handles the app-bar menu. onCreate builds the app-bar setup and hands it to setupAppbar. Up
 * presses and logout each look up the controller from the same nav host.
 */
package com.veltalix.lmcmeterreader.ui.activities

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import com.veltalix.lmcmeterreader.R
import com.veltalix.lmcmeterreader.commons.Contract

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Set up toolbar as the action bar with NavController
        val navController = findNavController(R.id.nav_host_fragment)

        // Only dest_readings counts as top-level, so the action bar shows an Up arrow on every
        // other destination; with no openable layout there is no drawer icon.
        val appBarConfiguration = AppBarConfiguration
                .Builder(setOf(R.id.dest_readings))
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()

        setupAppbar(navController, appBarConfiguration)
    }

    /**
     * Fill the AppBar with the menu/appbar_menu
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.appbar_menu, menu)

        return true
    }

    /**
     * Listener for AppBar Menu Item Click
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Returning true consumes the click; ids not listed here fall through to the base class.
        return when (item.itemId) {
            R.id.about -> {
                Toast.makeText(this, "About", Toast.LENGTH_SHORT).show()
                true
            }
            R.id.logout -> {
                logout()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * navigateUp returns false when there is nothing to go up to, which lets the activity handle
     * Up itself.
     */
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return navController.navigateUp()
    }

    /**
     * Sets up the AppBar with custom configuration
     * */
    private fun setupAppbar(navController: NavController, appBarConfiguration: AppBarConfiguration) {
        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    private fun logout() {
        // The token is written into this activity's private preferences, not app-wide ones.
        getPreferences(Context.MODE_PRIVATE)?.let {
            val editor = it.edit()
            editor.putString(Contract.TOKEN_KEY, "")
            // commit writes synchronously, so the token entry is saved before navigation leaves
            // for the login screen.
            editor.commit()

            // The current destination is popped first so it is not left under dest_login on the
            // back stack.
            findNavController(R.id.nav_host_fragment).popBackStack()
            findNavController(R.id.nav_host_fragment).navigate(R.id.dest_login)
        }

    }
}
