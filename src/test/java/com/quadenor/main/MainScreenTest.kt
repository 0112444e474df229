/*
 * Robolectric tests for the main screen's bottom navigation and its back-button exit, run as a
 * logged-in user against the stub server. Tabs are switched by setting the navigation view's
 * selected item and then idling the main looper, so the navigation controller has moved before the
 * destination is read. The "From" extra picks the tab the screen starts on. The back-press checks
 * rely on the looper clock, which idleMainLooper with a duration moves forward.
 */
package com.quadenor.main

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.main.MainSupport.destination
import com.quadenor.main.MainSupport.main
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Each test starts with the stub server running and a stored session.
     */
    @Before
    fun setUp() {
        TestSupport.server()
        TestSupport.loginAs()
    }

    @Test
    fun bottomNavigationAndFromExtra() {
        val a = main()
        // Without an extra the screen starts on the dashboard.
        assertEquals(R.id.navigation_dashboard, destination(a))
        val nav = a.findViewById<BottomNavigationView>(R.id.nav_view)
        // The loop ends on the dashboard, so the screen is left where it began.
        for (tab in listOf(R.id.navigation_bookings, R.id.navigation_notifications, R.id.navigation_menu, R.id.navigation_dashboard)) {
            nav.selectedItemId = tab
            // Idling lets the navigation triggered by the selection run before the check.
            ShadowLooper.idleMainLooper()
            assertEquals(tab, destination(a))
        }
        // "ToBookingList" opens on bookings and also marks that tab as selected in the bar.
        val toBookings = main("ToBookingList")
        assertEquals(R.id.navigation_bookings, destination(toBookings))
        assertEquals(R.id.navigation_bookings, toBookings.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
        assertEquals(R.id.navigation_notifications, destination(main("ToNotification")))
    }

    /** Back on the dashboard: a warning first, exit only on a second press within 2 s (also after a visit to Bookings). */
    @Test
    fun doubleBackExits() {
        val a = main()
        val nav = a.findViewById<BottomNavigationView>(R.id.nav_view)
        nav.selectedItemId = R.id.navigation_bookings
        ShadowLooper.idleMainLooper()
        nav.selectedItemId = R.id.navigation_dashboard
        ShadowLooper.idleMainLooper()

        // The first press only warns with a toast and does not finish the screen.
        a.onBackPressed()
        assertEquals(a.getString(R.string.please_click_back_again_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        // 2100 ms moves the clock past the 2 s window, so the next press counts as a first press
        // again.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS)
        // Clearing toasts makes the next assertion read the toast from the new press, not the
        // earlier one.
        ShadowToast.reset()
        a.onBackPressed()
        assertFalse("a press after 2 s only warns again", a.isFinishing)
        assertEquals(a.getString(R.string.please_click_back_again_exit), ShadowToast.getTextOfLatestToast())
        // Only 1000 ms after the second press, still inside the 2 s window, so this press finishes
        // the activity.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        a.onBackPressed()
        assertTrue(a.isFinishing)
        // Back finished the activity rather than changing the navigation destination.
        assertEquals(R.id.navigation_dashboard, destination(a))
    }
}
