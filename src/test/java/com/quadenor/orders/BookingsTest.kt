/*
 * Covers the bookings list, booking details, live tracking and notifications screens against the
 * local test server. Bookings and bids are created through the Orders helpers, and admin endpoints
 * deactivate users, assign drivers and start trips to move a booking through its states. Screens
 * reached by a tap are built from the intent the previous screen recorded, so they get the app's
 * own extras. The "booking_refresh" broadcast makes an open list reload. The tracking test reads
 * markers and polylines from the map fragment and moves the driver by writing to Firebase Realtime
 * Database.
 */
package com.quadenor.orders

import android.content.Intent
import android.view.View
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.database.FirebaseDatabase
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.data.model.BookingListResponse
import com.quadenor.orders.Orders.booking
import com.quadenor.orders.Orders.click
import com.quadenor.orders.Orders.dialog
import com.quadenor.orders.Orders.rows
import com.quadenor.orders.Orders.state
import com.quadenor.orders.Orders.text
import com.quadenor.orders.Orders.waitFor
import com.quadenor.ui.bookingDetails.BookingDetailsActivity
import com.quadenor.ui.bookingInProgress.BookingInProgressActivity
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.login.LoginAcivity
import com.quadenor.ui.myBid.MyBidActivity
import com.quadenor.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BookingsTest {

    @Before
    fun setUp() = TestSupport.server()

    /**
     * The "ToBookingList" extra opens MainActivity on the bookings list.
     */
    private fun bookings() = Robolectric.buildActivity(MainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("From", "ToBookingList")).setup().get()

    /** The bookings list, its first row tapped, and the details screen it starts. */
    private fun details(): BookingDetailsActivity {
        val main = bookings()
        rows(main.findViewById(R.id.recBookings), 1)[0].performClick()
        // Takes the intent the row click recorded and builds the details screen from it.
        val started = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(BookingDetailsActivity::class.java, started).setup().get()
    }

    @Test
    fun bookingsListShowsBookingsAndReloadsOnRefresh() {
        TestSupport.loginAs()
        val main = bookings()
        val list = main.findViewById<RecyclerView>(R.id.recBookings)
        // With no booking yet, the list shows its empty view.
        waitFor("no-data view") { main.findViewById<View>(R.id.noData).visibility == View.VISIBLE }
        booking()
        // The booking is made after the list loaded, so only this broadcast makes it reload; rows
        // then waits for the single row.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("booking_refresh"))
        val row = rows(list, 1)[0]
        val b = state()["bookings"].asJsonArray[0].asJsonObject
        assertEquals("Booking #" + b["booking_id"].asString, text(row, R.id.bookingNo))
        assertEquals(b["amount"].asString + " IQD", text(row, R.id.amount))
        assertEquals(b["date"].asString, text(row, R.id.bookingDate))
        assertEquals("Pending", text(row, R.id.status))
        assertEquals(View.GONE, main.findViewById<View>(R.id.noData).visibility)
    }

    @Test
    fun inactiveAccountIsLoggedOutFromTheList() {
        val id = TestSupport.loginAs()
        // Deactivated after login, so the list's request finds an inactive account.
        TestSupport.post("/admin/deactivateUser", "user_id" to id)
        val main = bookings()
        waitFor("inactive dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.okBtn) != null }
        click(dialog(), R.id.okBtn)
        assertEquals(LoginAcivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        // Logging out here leaves "0" as the stored token.
        assertEquals("0", PreferenceHelper().getString("USER_TOKEN"))
    }

    @Test
    fun withoutSessionBookingsAndNotificationsAskToLogIn() {
        // Empty token and user id stand for no session.
        PreferenceHelper().putString("USER_TOKEN", "").putString("USER_ID", "")
        val main = bookings()
        // The bookings list asks at once while being set up, so no wait is needed.
        assertEquals("Please login to continue", Orders.dialogText(R.id.txtMessage))
        dialog().dismiss()
        // Switching to notifications shows a second login dialog with a title and a positive
        // button.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_notifications
        waitFor("notifications login dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Login", Orders.dialogText(R.id.txtTitle))
        click(dialog(), R.id.btnPositive)
        assertEquals(LoginAcivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun pendingBookingIsCancelledAfterConfirm() {
        TestSupport.loginAs()
        booking()
        val d = details()
        assertEquals("Tow truck", text(d.window.decorView, R.id.serviceName))
        assertEquals("Mansour, Baghdad", text(d.window.decorView, R.id.toLoc))
        assertEquals("Pending", text(d.window.decorView, R.id.status))
        // A pending status is drawn in the yellow colour resource.
        assertEquals(d.getColor(R.color.yellow), d.findViewById<android.widget.TextView>(R.id.status).currentTextColor)
        d.findViewById<View>(R.id.cancel).performClick()
        click(dialog(), R.id.btnPositive)
        waitFor("cancel answer") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Booking cancelled successfully", ShadowToast.getTextOfLatestToast())
        val main = bookings()
        // A freshly built list shows the booking as cancelled.
        assertEquals("Cancelled", text(rows(main.findViewById(R.id.recBookings), 1)[0], R.id.status))
    }

    @Test
    fun onlyPendingShowsCancelOnlyInProgressShowsTrack() {
        // Builds details for statuses 0 to 8; only 2 shows cancel and only 5 shows track.
        for (status in 0..8) {
            val data = BookingListResponse().apply { bookingStatus = status }
            val d = Robolectric.buildActivity(BookingDetailsActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), BookingDetailsActivity::class.java).putExtra("data", data)).setup().get()
            assertEquals("cancel for $status", status == 2, d.findViewById<View>(R.id.cancel).visibility == View.VISIBLE)
            assertEquals("track for $status", status == 5, d.findViewById<View>(R.id.track).visibility == View.VISIBLE)
        }
    }

    @Test
    fun bookingNoLongerPendingIsNotCancelled() {
        TestSupport.loginAs()
        booking()
        val d = details()
        // The driver is assigned after details opened, so the screen still offers cancel while the
        // server's status is already 7.
        TestSupport.post("/admin/assignDriver", "booking_id" to 1, "driver_name" to "Ali")
        d.findViewById<View>(R.id.cancel).performClick()
        click(dialog(), R.id.btnPositive)
        waitFor("cancel answer") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Only a pending booking can be cancelled", ShadowToast.getTextOfLatestToast())
        assertEquals(7, state()["bookings"].asJsonArray[0].asJsonObject["booking_status"].asInt)
    }

    @Test
    fun bookingInProgressIsTrackedOnTheMap() {
        TestSupport.loginAs()
        booking()
        TestSupport.post("/admin/assignDriver", "booking_id" to 1, "driver_name" to "Ali Hassan", "driver_number" to "7509998877", "vehicle_no" to "BG-4521")
        // Assigning a driver and starting the trip put the booking in progress, which shows the
        // track button.
        TestSupport.post("/admin/startTrip", "booking_id" to 1)
        val d = details()
        d.findViewById<View>(R.id.track).performClick()
        val screen = Robolectric.buildActivity(BookingInProgressActivity::class.java, shadowOf(d).nextStartedActivity).setup()
        val track = screen.get()
        assertEquals("Ali Hassan", text(track.window.decorView, R.id.name))
        assertEquals("Vehicle no: BG-4521", text(track.window.decorView, R.id.vehicleNo))
        track.findViewById<View>(R.id.callBtn).performClick()
        val dial = shadowOf(track).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:7509998877", dial.action to dial.data.toString())

        // The route starts at the pickup latitude 33.3 and ends at the drop-off longitude 44.35;
        // the car starts at the pickup longitude 44.42.
        val map = (track.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).googleMap!!
        waitFor("route and car") { map.polylines.isNotEmpty() && map.markers.isNotEmpty() }
        val route = map.polylines[0].points
        assertEquals(33.3, route.first().latitude, 1e-4)
        assertEquals(44.35, route.last().longitude, 1e-4)
        val car = map.markers.single()
        assertEquals(44.42, car.position.longitude, 1e-6)

        // One car: it moves to each live position and back to the pickup when the live record goes
        val here = FirebaseDatabase.getInstance().getReference().child("locations/1")
        here.setValue(mapOf("latitude" to 33.305, "longitude" to 44.41))
        waitFor("car at the driver") { car.position.latitude == 33.305 }
        here.setValue(mapOf("latitude" to 33.31, "longitude" to 44.39))
        waitFor("marker moved") { car.position.latitude == 33.31 }
        assertEquals(44.39, car.position.longitude, 1e-9)
        // Removing the record sends the car back to the pickup, still as the only marker.
        here.setValue(null)
        waitFor("car back at the pickup") { car.position.longitude == 44.42 }
        assertEquals(1, map.markers.size)

        // Once the screen is destroyed, a new position no longer moves the marker.
        screen.pause().stop().destroy()
        here.setValue(mapOf("latitude" to 33.32, "longitude" to 44.38))
        assertEquals("a closed screen stops following the driver", 44.42, car.position.longitude, 1e-9)
    }

    /** The lists observe their answers with their views, so visits and refreshes pile no observers on the activity. */
    @Test
    fun listsAddNoObserversToTheActivity() {
        TestSupport.loginAs()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("dashboard") { main.findViewById<RecyclerView>(R.id.recyService)?.adapter != null }
        // The observer count after the dashboard loads is the baseline.
        val observers = (main.lifecycle as LifecycleRegistry).observerCount
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        // Visits bookings, notifications and bookings again, waiting for each list's empty view.
        for (tab in listOf(R.id.navigation_bookings, R.id.navigation_notifications, R.id.navigation_bookings)) {
            nav.selectedItemId = tab
            waitFor("no-data view") { main.findViewById<View>(R.id.noData)?.visibility == View.VISIBLE }
        }
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("booking_refresh"))
        shadowOf(main.mainLooper).idle()
        // The revisits and the refresh left the count unchanged.
        assertEquals(observers, (main.lifecycle as LifecycleRegistry).observerCount)
    }

    @Test
    fun notificationsListOpensBookingsAndBids() {
        TestSupport.loginAs()
        // Opens the empty notifications list first, before any booking or bid exists.
        val empty = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        empty.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_notifications
        waitFor("no-data view") { empty.findViewById<View>(R.id.noData)?.visibility == View.VISIBLE }
        booking()
        Orders.bid()
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("From", "ToNotification")).setup().get()
        // Two notifications, newest first: the later bid's comes before the booking's, which is
        // the first in the server's list.
        val rows = rows(main.findViewById(R.id.recNotif), 2)
        assertEquals("Bid posted", text(rows[0], R.id.title))
        assertTrue(text(rows[0], R.id.desc).contains("waiting for offers"))
        assertEquals(state()["notifications"].asJsonArray[0].asJsonObject["time"].asString, text(rows[1], R.id.time))
        rows[0].performClick()
        assertEquals(MyBidActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        rows[1].performClick()
        // The booking notification switches MainActivity to its bookings tab instead of starting a
        // screen.
        assertEquals(R.id.navigation_bookings, main.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
