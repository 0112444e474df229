/*
 * Hosts the bottom-navigation screens and links the bar to the navigation controller. When
 * launched with a "From" extra, it jumps straight to the bookings or notifications tab. After
 * setup it starts ForceUpdateChecker with itself as listener, so onUpdateNeeded is called back
 * when an update is due. On the home tab, leaving the app takes a second back press within two
 * seconds.
 */
package com.quadenor.ui.dashboard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.quadenor.R
import com.quadenor.util.firebase.ForceUpdateChecker
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity(), ForceUpdateChecker.OnUpdateNeededListener {
    private var doubleBackToExitPressedOnce = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        navView.itemIconTintList = null
        // Only the values "ToBookingList" and "ToNotification" choose a starting tab. The bar is
        // wired to the controller before navigate, so the selected tab follows the destination.
        if (intent.hasExtra("From")) {
            if (intent.getStringExtra("From").equals("ToBookingList")) {
                val navController = findNavController(R.id.nav_host_fragment)
                navView.setupWithNavController(navController)
                navController.navigate(R.id.navigation_bookings)
            } else if (intent.getStringExtra("From").equals("ToNotification")) {
                val navController = findNavController(R.id.nav_host_fragment)
                navView.setupWithNavController(navController)
                navController.navigate(R.id.navigation_notifications)
            }


        } else {
            val navController = findNavController(R.id.nav_host_fragment)
            navView.setupWithNavController(navController)
        }

        ForceUpdateChecker.with(this).onUpdateNeeded(this).check()
    }

    /**
     * A forced update cannot be dismissed; its button opens the store link and leaves the prompt
     * up. An optional one can be dismissed.
     */
    override fun onUpdateNeeded(updateUrl: String?, isForceUpdate: Boolean) {
        // The positive button starts with a null listener, and the listener set below through
        // getButton after show replaces the default handler that would dismiss the dialog. Tapping
        // update therefore opens the store while the prompt stays on screen.
        val builder = AlertDialog.Builder(this)
            .setTitle(R.string.update_title)
            .setMessage(R.string.update_message)
            .setCancelable(!isForceUpdate)
            .setPositiveButton(R.string.update, null)
        if (!isForceUpdate) builder.setNegativeButton(R.string.not_now, null)
        val dialog = builder.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)))
        }
    }

    override fun onBackPressed() {
        val currentFragment =
            findNavController(R.id.nav_host_fragment).currentDestination
        if(currentFragment!=null){
            val id = currentFragment?.id


            if (id == R.id.navigation_dashboard) {
                // A nonempty fragment back stack goes back normally. Otherwise the first press
                // sets the flag and shows a toast, and a second press made before the flag resets
                // exits. For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and
                // 2500 ms show the toast twice.
                if (supportFragmentManager.backStackEntryCount == 0) {
                    if (doubleBackToExitPressedOnce) {
                        super.onBackPressed()
                        return
                    }
                    doubleBackToExitPressedOnce = true
                    Toast.makeText(
                        this,
                        getString(R.string.please_click_back_again_exit),
                        Toast.LENGTH_SHORT
                    ).show()

                    // Clears the flag 2000 ms after the first press, which closes the window for
                    // the exiting second press.
                    Handler().postDelayed(Runnable { doubleBackToExitPressedOnce = false }, 2000)
                } else {
                    super.onBackPressed()
                }
            }
        }

    }
}
