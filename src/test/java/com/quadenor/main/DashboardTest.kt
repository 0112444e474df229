/*
 * Checks the main screen's dashboard for guests, individuals and businesses. It covers the
 * greeting, latest activity, profile image, the preference keys the dashboard writes, which
 * service cards appear and where they lead, and the verification prompt for unverified businesses.
 * It also checks reloads on the approval_refresh broadcast and the logout of a deactivated
 * account. Users and their data are made through the server's API and admin endpoints, and the
 * screen is then opened and read through the MainSupport helpers.
 */
package com.quadenor.main

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleRegistry
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.TestSupport.api
import com.quadenor.TestSupport.loginAs
import com.quadenor.TestSupport.post
import com.quadenor.TestSupport.waitUntil
import com.quadenor.main.MainSupport.app
import com.quadenor.main.MainSupport.dashboard
import com.quadenor.main.MainSupport.guest
import com.quadenor.main.MainSupport.main
import com.quadenor.main.MainSupport.rows
import com.quadenor.main.MainSupport.started
import com.quadenor.stubs.server.INACTIVE_MESSAGE
import com.quadenor.ui.cross_borders.CrossBordersActivity
import com.quadenor.ui.home_move.HomeMoveBusiness
import com.quadenor.ui.home_move.Home_Move_Individual
import com.quadenor.ui.login.LoginAcivity
import com.quadenor.ui.register_as_business.RegisterAsBusinessActivity
import com.quadenor.ui.rent_a_truck.RentATruck
import com.quadenor.ui.tow_truck.TowTruckIndividual
import com.quadenor.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * A getter, so each read builds a PreferenceHelper on the current application.
     */
    private val prefs get() = PreferenceHelper(app)

    @Before
    fun setUp() = TestSupport.server()

    @Test
    fun dashboardFillsGreetingActivityImageAndKeys() {
        loginAs()
        val token = prefs.getString("USER_TOKEN")
        // Gives the default user an uploaded image and one tow-truck request, so the dashboard has
        // a picture and a recent activity to show.
        MainSupport.uploadImage(token)
        api("storeTowTruck", """{"truck_type":1,"brand_id":"1","model_id":"11","from_lat":"33.31","from_long":"44.36",
            "to_lat":"33.35","to_long":"44.40","payment_method":1}""", token)

        val a = main()
        val d = dashboard(a)
        assertEquals("Hi Sara Test,", d.binding.textView.text.toString())
        // The latest request reads as service, number and status, and the empty-activity image is
        // hidden once there is any activity.
        assertEquals("Tow Truck #QD1001 - Pending", d.binding.recentActivityTxt.text.toString())
        assertEquals(View.GONE, d.binding.imageView.visibility)
        // Loading the dashboard stores the user's profile under these keys, with account type 0
        // kept as a string.
        assertEquals("Sara", prefs.getString("USER_FIRST_NAME"))
        assertEquals("Test", prefs.getString("USER_Last_NAME"))
        assertEquals("7501234567@example.com", prefs.getString("USER_EMAIL_ID"))
        assertEquals("0", prefs.getString("USERTYPE"))
        assertTrue(prefs.getString("USER_IMAGE").startsWith(TestSupport.SERVER + "/quadenor/media/"))
        // The picture loads after its URL arrives, so it is awaited separately.
        waitUntil(what = "profile image") { MainSupport.loaded(d.binding.profileImage) }

        // Tapping the recent activity opens the screen of that request's service.
        a.findViewById<View>(R.id.viewPagerCommonImage).performClick()
        assertEquals(TowTruckIndividual::class.java.name, started(a)?.component?.className)
    }

    /**
     * Taps the service card at index card on the screen's dashboard. Answers the class name of the
     * screen it started, or null when nothing started.
     */
    private fun tap(a: android.app.Activity, card: Int): String? {
        val d = dashboard(a as com.quadenor.ui.dashboard.MainActivity)
        rows(d.binding.recyService)[card].findViewById<View>(R.id.card).performClick()
        return started(a)?.component?.className
    }

    /**
     * The verification prompt is told from other dialogs by its close button.
     */
    private fun verificationShowing() =
        ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.close) != null } == true

    /** 4 cards for guests and individuals, 6 for business; the last two need a verified business. */
    @Test
    fun serviceCardsFollowAccountType() {
        // A guest sees four cards, the sign-in text and the empty-activity image.
        var a = guest()
        var d = dashboard(a)
        assertEquals(4, rows(d.binding.recyService).size)
        assertEquals(app.getString(R.string.sign_in_or_sign_up), d.binding.businessTv.text.toString())
        assertEquals(app.getString(R.string.no_recent_activities), d.binding.recentActivityTxt.text.toString())
        assertEquals(View.VISIBLE, d.binding.imageView.visibility)
        // For a guest, the upgrade button leads to login.
        d.binding.regiserAsBusiness.performClick()
        assertEquals(LoginAcivity::class.java.name, started(a)?.component?.className)

        loginAs("7500000001", "Ali")
        a = main()
        d = dashboard(a)
        assertEquals(4, rows(d.binding.recyService).size)
        assertEquals(View.VISIBLE, d.binding.regiserAsBusiness.visibility)
        // For an individual the same button starts the business form, and card 1 opens the
        // individual home move.
        d.binding.regiserAsBusiness.performClick()
        assertEquals(RegisterAsBusinessActivity::class.java.name, started(a)?.component?.className)
        assertEquals(Home_Move_Individual::class.java.name, tap(a, 1))

        loginAs("7500000002", "Omar", business = true)
        a = main()
        d = dashboard(a)
        assertEquals(6, rows(d.binding.recyService).size)
        assertEquals(View.GONE, d.binding.regiserAsBusiness.visibility)
        // A new business registered unverified sees the prompt as soon as the dashboard loads.
        assertTrue("an unverified new business is prompted at once", verificationShowing())
        // Clears the dialog record so later checks see only dialogs shown after this point.
        ShadowDialog.reset()

        // An individual upgraded to business is prompted only when it taps a verified-only card.
        val id = loginAs("7500000003", "Zaid")
        // registerUser with account type 1 turns Zaid's existing individual account into a
        // business.
        api("registerUser", """{"user_id":"$id","first_name":"Zaid","last_name":"Test","email":"z@example.com",
            "companyName":"Zaid Cargo","account_type":"1","password":"","password_confirmation":""}""", prefs.getString("USER_TOKEN"))
        a = main()
        d = dashboard(a)
        assertFalse(verificationShowing())
        // Card 1 is not gated and opens the business home move. Cards 4 and 5 start nothing and
        // raise the prompt instead.
        assertEquals(HomeMoveBusiness::class.java.name, tap(a, 1))
        assertNull(tap(a, 4))
        assertTrue(verificationShowing())
        // Dismissed so the check after card 5 can only pass on a newly shown prompt.
        ShadowDialog.getLatestDialog().dismiss()
        assertNull(tap(a, 5))
        assertTrue(verificationShowing())

        // After approval, a newly opened main screen lets cards 4 and 5 through.
        post("/admin/approveBusiness", "user_id" to id)
        a = main()
        assertEquals(RentATruck::class.java.name, tap(a, 4))
        assertEquals(CrossBordersActivity::class.java.name, tap(a, 5))
    }

    /** Reloads observe their answers with the dashboard's view, so no observer piles up on the activity. */
    @Test
    fun reloadsAddNoObserversToTheActivity() {
        loginAs()
        val a = main()
        dashboard(a)
        // Count taken with the dashboard loaded. Each broadcast triggers a reload, and the count
        // must not change.
        val observers = (a.lifecycle as LifecycleRegistry).observerCount
        repeat(2) { app.sendBroadcast(Intent("approval_refresh")) }
        // Runs the reloads the broadcasts queued before counting again.
        ShadowLooper.idleMainLooper()
        assertEquals(observers, (a.lifecycle as LifecycleRegistry).observerCount)
    }

    @Test
    fun inactiveAccountIsLoggedOut() {
        val id = loginAs()
        // Deactivated after login, so the stored token is sent and the screen's first call meets
        // the inactive answer.
        post("/admin/deactivateUser", "user_id" to id)
        val a = main()
        // The inactive dialog is recognised by its OK button once the server's answer has arrived.
        waitUntil(what = "inactive dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.okBtn) != null }
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals(INACTIVE_MESSAGE, dialog.findViewById<TextView>(R.id.textView73).text.toString())
        // OK logs out: the screen starts login, finishes itself, and the token key is removed
        // rather than emptied.
        dialog.findViewById<View>(R.id.okBtn).performClick()
        assertEquals(LoginAcivity::class.java.name, started(a)?.component?.className)
        assertTrue(a.isFinishing)
        assertFalse(prefs.hasKey("USER_TOKEN"))
    }
}
