/*
 * Robolectric tests for the push messaging service: storing a new device token, posting
 * notifications for data messages, reloading an open tab, and routing a notification tap. Messages
 * are delivered by building the service through Robolectric and calling onMessageReceived directly
 * with a data map. Posted notifications are read from the notification manager's shadow. Server
 * state is set up and read through the stub server's user and admin endpoints.
 */
package com.quadenor.main

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import app.quadenor.splash.SplashActivity
import com.google.firebase.messaging.RemoteMessage
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.TestSupport.api
import com.quadenor.TestSupport.loginAs
import com.quadenor.TestSupport.post
import com.quadenor.TestSupport.waitUntil
import com.quadenor.stubs.server.State
import com.quadenor.main.MainSupport.app
import com.quadenor.main.MainSupport.dashboard
import com.quadenor.main.MainSupport.destination
import com.quadenor.main.MainSupport.fragment
import com.quadenor.main.MainSupport.main
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.dashboard.bookings.BookingsFragment
import com.quadenor.ui.login.LoginAcivity
import com.quadenor.ui.otp.OtpActivity
import com.quadenor.util.PreferenceHelper
import com.quadenor.util.firebase.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * These getters are evaluated again on each use, so they read the current application's
     * services.
     */
    private val prefs get() = PreferenceHelper(app)
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(manager)

    @Before
    fun setUp() = TestSupport.server()

    /** The service as the host creates it, handed a data message. */
    private fun push(vararg data: Pair<String, String>): MyFirebaseMessagingService {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // Only a data map is sent, with no notification payload, so any notification seen is one
        // the service built itself.
        service.onMessageReceived(RemoteMessage.Builder("123456@fcm.googleapis.com").setData(mapOf(*data)).build())
        return service
    }

    @Test
    fun newTokenIsStoredAndSentByTheOtpScreen() {
        // single() fails unless exactly one service in the manifest handles the messaging event.
        val registered = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).single()
        assertEquals(MyFirebaseMessagingService::class.java.name, registered.serviceInfo.name)
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("fcm-token-1")
        assertEquals("fcm-token-1", prefs.getString("device_token"))

        // The user id from resendOtp is stored as the OTP screen's USER_ID, and the stub server's
        // code for that user is typed in.
        val otp = api("resendOtp", """{"phone_number":"7501234567","country_code":"+964"}""").getAsJsonObject("Data")
        prefs.putString("USER_ID", otp["user_id"].asString)
        val screen = Robolectric.buildActivity(OtpActivity::class.java,
            Intent(app, OtpActivity::class.java).putExtra("Mobile", "7501234567").putExtra("CountryCode", "+964")).setup().get()
        screen.findViewById<EditText>(R.id.otp).setText(State.users[otp["user_id"].asInt]!!.otp)
        screen.findViewById<View>(R.id.verify).performClick()
        // Verification is asynchronous, so the test waits for the logged-in flag.
        waitUntil(what = "OTP verified") { prefs.getBoolean("IS_LOGEDIN") }
        // The admin state holds exactly one user, whose stored device token must be the one handed
        // to onNewToken.
        val user = post("/admin/state").getAsJsonObject("Data").getAsJsonArray("users").single().asJsonObject
        assertEquals("fcm-token-1", user["device_token"].asString)
    }

    /** A data message posts its notification; type 1 reloads an open bookings tab. */
    @Test
    fun bookingMessageNotifiesAndReloadsBookings() {
        loginAs()
        val a = main("ToBookingList")
        val bookings = fragment(a) as BookingsFragment
        // The empty state is awaited before the booking is placed, so only the reload can add the
        // row.
        waitUntil(what = "empty list") { bookings.binding.noData.visibility == View.VISIBLE }
        // The booking is placed through the API, not the screen, so the open list changes only
        // because of the push.
        api("storeTowTruck", """{"truck_type":1,"brand_id":"1","from_lat":"33.31","from_long":"44.36","to_lat":"33.35","to_long":"44.40"}""",
            prefs.getString("USER_TOKEN"))

        push("type" to "1", "title" to "Booking placed", "message" to "Your booking QD1001 is pending", "id" to "1")
        val n = notifications.allNotifications.single()
        assertEquals("com.quadenor", n.channelId)
        assertEquals("Booking placed", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Your booking QD1001 is pending", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Posting created the channel the notification names.
        assertTrue(manager.getNotificationChannel("com.quadenor") != null)
        waitUntil(what = "list reloaded") { bookings.binding.recBookings.adapter?.itemCount == 1 }
        assertEquals(View.GONE, bookings.binding.noData.visibility)
    }

    /** Type 3 reloads an open dashboard: an approved business gets its verified cards. */
    @Test
    fun approvalMessageReloadsDashboard() {
        val id = loginAs(business = true)
        val a = main()
        dashboard(a)
        assertFalse(prefs.getBoolean("USER_STATUS_ISVERIFIED"))
        // Approval changes only server state; the verified flag updates once the type 3 push
        // reloads the dashboard.
        post("/admin/approveBusiness", "user_id" to id)
        push("type" to "3", "title" to "Request approved", "message" to "Your business account is verified")
        waitUntil(what = "dashboard reloaded") { prefs.getBoolean("USER_STATUS_ISVERIFIED") }
    }

    /** The tap of the posted notification: where it lands. */
    private fun tap(): Intent {
        // Clearing earlier notifications lets single() find only the one this tap posts.
        manager.cancelAll()
        push("type" to "2", "title" to "New offer", "message" to "A driver sent an offer", "id" to "1")
        // Sending the content intent starts its target; the app's shadow records it as the next
        // started activity.
        notifications.allNotifications.single().contentIntent.send()
        ShadowLooper.idleMainLooper()
        return shadowOf(app).nextStartedActivity
    }

    /** Logged in and in front: notifications tab; logged in in the background: splash; logged out: login. */
    @Test
    fun notificationTapRoutes() {
        loginAs()
        val front = tap()
        assertEquals(MainActivity::class.java.name, front.component!!.className)
        assertEquals(R.id.navigation_notifications,
            destination(Robolectric.buildActivity(MainActivity::class.java, front).setup().get()))

        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A single cached process for this package makes the app look like it is in the
        // background.
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo(app.packageName, 1, arrayOf(app.packageName))
            .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
        val back = tap()
        assertEquals(SplashActivity::class.java.name, back.component!!.className)
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // Clearing preferences removes the session, so the tap routes to the login screen.
        prefs.clearPreferences()
        assertEquals(LoginAcivity::class.java.name, tap().component!!.className)
    }
}
