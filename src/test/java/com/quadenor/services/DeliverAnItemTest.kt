/*
 * Drives the deliver-an-item screen end to end under Robolectric against the test server.
 * openDeliver taps the first dashboard service card, dismisses the intro popup and waits for both
 * city spinners. fillDelivery then walks the form through the addresses, weight, vehicle,
 * description, date, time and payer, and opens the payment sheet. The first test pays cash and
 * follows the booking from the server's bookingList into the dashboard's bookings tab. The second
 * checks how the vehicle and price react to city changes, the order of date and time, and a
 * stopped server.
 */
package com.quadenor.services

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.stubs.server.Backend
import com.quadenor.stubs.server.State
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.deliver_an_item.DeliverAnItemActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** From the dashboard; Baghdad to Baghdad (the first cities), so the spinners keep their first entries. */
fun openDeliver(): DeliverAnItemActivity {
    // openService(0) builds the dashboard, taps card 0 and returns the intent it started. start
    // sets the activity up to resumed with that intent, so the intro dialog is already the latest
    // dialog when continueIntro presses its continue button.
    val deliver = start(DeliverAnItemActivity::class.java, openService(0))
    continueIntro()
    // The city lists arrive asynchronously. Waiting until both adapters hold 9 entries keeps later
    // steps off an empty spinner. Both spinners stay on position 0, so the route starts inside one
    // city.
    until("from and to cities") { deliver.binding.spinner.adapter?.count == 9 && deliver.binding.spinner2.adapter?.count == 9 }
    return deliver
}

/** Two Baghdad addresses, 8 kg by bike, a description, tomorrow 10:30, the sender pays; continue opens the payment sheet. */
fun fillDelivery(deliver: DeliverAnItemActivity) {
    deliver.binding.fromLocation.performClick()
    // pickAddress takes the picker launch that the click queued, puts the simulated device at this
    // point, saves, and hands the picker's result back to the delivery screen. Name and phone fall
    // back to their defaults.
    pickAddress(deliver, 33.3152, 44.3661)
    deliver.binding.toLocation.performClick()
    pickAddress(deliver, 33.3406, 44.4313, "Ali Hassan", "7709876543")
    deliver.binding.editTextTextPersonName3.setText("8")
    // The weight is taken on the done action, so onEditorAction has to follow setText. With 8 kg
    // the first test expects 3750.
    deliver.binding.editTextTextPersonName3.onEditorAction(EditorInfo.IME_ACTION_DONE)
    // constraintLayout9 is the bike choice. Its price card shows only after the server answers,
    // hence the wait before the remaining steps.
    deliver.binding.constraintLayout9.performClick()
    until("the price") { deliver.binding.cardView.visibility == View.VISIBLE }
    deliver.binding.description.setText("Two boxes of books")
    // Tomorrow is chosen so that 10:30 can never be refused as a past time, whatever the clock
    // reads when the test runs.
    pickDate(deliver.binding.date, 1)
    pickTime(deliver.binding.time, 10, 30)
    deliver.binding.radioButton2.performClick()
    // textView44 opens the payment sheet, which payWith later reads as the latest dialog.
    deliver.binding.textView44.performClick()
}

/**
 * The RealSpinners rule sets robolectric.useRealSpinnerSelection for each test and clears it
 * afterwards, so spinner selections reach their listeners with a row view.
 */
@RunWith(RobolectricTestRunner::class)
class DeliverAnItemTest {

    @get:Rule
    val spinners = RealSpinners()

    @Before
    fun setUp() {
        TestSupport.server()
        TestSupport.loginAs()
    }

    @Test
    fun deliverAnItemByCashLandsOnTheBookingsTab() {
        val deliver = openDeliver()
        fillDelivery(deliver)
        // The receiver's address text and name come from the picker's result intent, which the
        // delivery screen handles.
        assertEquals("Palestine Street, Baghdad", deliver.binding.toLocation.shows())
        assertEquals("Ali Hassan", deliver.binding.editTextTextPersonName6.shows())
        assertEquals("3750", deliver.binding.textView43.shows())   // the bike inside Baghdad, 3 kg over the free 5
        assertEquals("Two boxes of books", deliver.deliverItemParams.description)
        assertEquals("10:30 AM", deliver.binding.time.shows())
        // The cash choice is confirmed in the sheet. Storing the booking goes over the network, so
        // the wait uses peek, which leaves the started intent queued for the nextStartedActivity
        // read that follows.
        payWith(R.id.cod)
        until("the booking stored") { shadowOf(deliver).peekNextStartedActivity() != null }

        val next = shadowOf(deliver).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("ToBookingList", next.getStringExtra("From"))
        // bookings() asks the server for the logged-in user's list with the stored token. single()
        // fails if the payment stored no booking or more than one.
        val booking = bookings().single().asJsonObject
        assertEquals("1", booking.get("service_type").asString)
        assertEquals("+964", State.bookings.single().request.get("receiver_cc").asString)   // the login country's
        assertEquals("3750", booking.get("amount").asString)
        // payment_method 1 is the cash choice; the online test in HomeMoveIndividualTest expects
        // 2.
        assertEquals(1, booking.get("payment_method").asInt)
        // Starting MainActivity with the very intent the delivery screen sent checks that the
        // ToBookingList extra opens the bookings tab.
        val main = start(MainActivity::class.java, next)
        val list = main.findViewById<RecyclerView>(R.id.recBookings)
        until("the bookings tab lists it") { list.findViewHolderForAdapterPosition(0) != null }
        // The first row's number is the number label string followed by the server's booking_id.
        assertEquals(str(R.string.number) + booking.get("booking_id").asString,
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.TextView>(R.id.bookingNo).shows())
    }

    @Test
    fun bikeOnlyInsideBaghdadPriceByRouteAndRefusedSteps() {
        val deliver = openDeliver()
        // With no addresses picked, the bike is priced from the cities alone, and 3000 is
        // expected.
        deliver.binding.constraintLayout9.performClick()
        until("the bike price") { deliver.binding.textView43.shows() == "3000" }
        select(deliver.binding.spinner2, 1)                     // Baghdad to Basra drops the bike and its price
        // vehicle_type going back to null shows that the intercity route cleared the bike choice.
        // The hidden card is checked after that update.
        until("the bike dropped") { deliver.deliverItemParams.vehicle_type == null }
        assertEquals(View.GONE, deliver.binding.cardView.visibility)
        select(deliver.binding.spinner2, 0)
        // tocitySlug is compared with the slug literal the screen holds for the first city.
        until("back inside Baghdad") { deliver.tocitySlug == "bhagdad" }
        // twoWheeler is a different vehicle from the bike (vehicle_type 2, as asserted below). It
        // costs 6000 inside the city and a different, non-empty price once the route leaves it.
        deliver.binding.twoWheeler.performClick()
        until("the city price") { deliver.binding.textView43.shows() == "6000" }
        select(deliver.binding.spinner2, 1)                     // Baghdad to Basra
        until("the intercity price") { deliver.binding.textView43.shows() != "6000" }
        assertNotEquals("", deliver.binding.textView43.shows())
        // Choosing the bike on an intercity route is refused with a toast, and the earlier
        // vehicle_type 2 stays.
        deliver.binding.constraintLayout9.performClick()
        assertEquals(str(R.string.only_available_baghdad), toast())
        assertEquals(2, deliver.deliverItemParams.vehicle_type)

        deliver.binding.textView44.performClick()               // no date yet
        assertEquals(str(R.string.please_select_pick_update), toast())
        // The time dialog refuses to open before a date is set.
        deliver.binding.time.performClick()
        assertEquals(str(R.string.please_select_date), toast())
        pickDate(deliver.binding.date, 1)
        pickTime(deliver.binding.time, 10, 30)
        pickDate(deliver.binding.date, 0)                       // a new date asks for the time again
        assertNull(deliver.deliverItemParams.pickup_time)
        val now = Calendar.getInstance()
        // Today at the current hour and minute counts as past for the screen, so the toast shows
        // and pickup_time stays null.
        pickTime(deliver.binding.time, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE))
        assertEquals(str(R.string.cant_select_pasttime), toast())
        assertNull(deliver.deliverItemParams.pickup_time)

        Backend.stop()                                          // no network: the shown price is dropped
        deliver.binding.twoWheeler.performClick()
        until("the price dropped") { deliver.binding.cardView.visibility == View.GONE }
        assertEquals("", deliver.binding.textView43.shows())
        TestSupport.server()
    }
}
