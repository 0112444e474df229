/*
 * Drives the tow-truck booking screen in Robolectric against the test backend, from the truck-type
 * quote through the brand and model lists, the route and the booking. The backend is stopped and
 * restarted on port 8089 at two points to show how the screen handles refused requests. The test
 * checks that a changed origin or truck size changes the quote, and that a failed quote withdraws
 * the price card. It ends by checking that exactly one booking is stored, carrying the carry price
 * and payment method 1.
 */
package com.quadenor.services

import android.view.View
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.stubs.server.Backend
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.tow_truck.TowTruckIndividual
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TowTruckTest {

    @get:Rule
    val spinners = RealSpinners()

    @Before
    fun setUp() {
        // The server is set up before loginAs runs, the same order SplashTest uses.
        TestSupport.server()
        TestSupport.loginAs()
    }

    @Test
    fun towTruckCashBookingPricedByTruckType() {
        val tow = start(TowTruckIndividual::class.java, openService(2))
        until("the truck type priced at once") { tow.binding.distanceEittex.shows() == "0" }
        continueIntro()
        // The counts 6 and 4, and the 3 for brand 1 below, come from the backend's data, so
        // changing that data breaks these waits.
        until("brands and the first brand's models") { tow.binding.brand.adapter?.count == 6 && tow.binding.model.adapter?.count == 4 }
        // selections reported with no row view, as on restore
        for (s in listOf(tow.binding.size, tow.binding.model, tow.binding.brand)) s.onItemSelectedListener!!.onItemSelected(s, null, 0, 0)
        // Selecting position 0 again must reload the first brand's models rather than leave the
        // list empty.
        until("the first brand's models again") { tow.binding.model.adapter?.count == 4 }
        Backend.stop()                                          // the next brand's models do not come
        select(tow.binding.brand, 2)
        until("the models request refused") { toast()?.contains(":8089") == true }
        assertEquals(0, tow.binding.model.adapter.count)       // no model of the brand before is left to pick
        // The backend comes back on the same port the refusal toast named.
        Backend.start(8089)
        select(tow.binding.brand, 1)
        until("Hyundai models") { tow.binding.model.adapter?.count == 3 }

        tow.binding.textView44.performClick()                   // no addresses yet
        assertEquals(str(R.string.please_select_from_location), toast())
        tow.binding.fromLocation.performClick()
        pickAddress(tow, 33.3152, 44.3661)
        tow.binding.toLocation.performClick()
        pickAddress(tow, 33.3406, 44.4313)
        // The price card only becomes visible once both addresses are picked and priced.
        until("the drag price") { tow.binding.cardView.visibility == View.VISIBLE }
        // With these two points the backend prices a distance of 7.
        assertEquals("7", tow.binding.distanceEittex.shows())
        tow.binding.fromLocation.performClick()                 // a new origin is priced again
        repickAddress(tow, 33.2, 44.3661)
        until("the new route's distance") { tow.binding.distanceEittex.shows() != "7" }
        // The drag price is read after the new origin, so the next change in price comes from the
        // truck size alone.
        val drag = tow.binding.textView43.shows()
        select(tow.binding.size, 1)                             // Carry
        until("the carry price") { tow.binding.textView43.shows() != drag }
        val carry = tow.binding.textView43.shows()

        // The registration is filled in first, so the later booking attempt is refused only for
        // the missing distance.
        tow.binding.registrationNumber.setText("12345 BGD")
        Backend.stop()                                          // a new destination cannot be priced
        tow.binding.toLocation.performClick()
        repickAddress(tow, 33.3, 44.4)
        until("the price withdrawn") { tow.binding.cardView.visibility == View.GONE }
        Backend.start(8089)
        tow.binding.textView44.performClick()
        // The failed quote left no distance, so booking is refused even though the backend is
        // back.
        assertEquals(str(R.string.please_enter_distance), toast())
        tow.binding.toLocation.performClick()
        // Repicking the earlier destination should bring back a carry quote equal to the one read
        // above.
        repickAddress(tow, 33.3406, 44.4313)
        until("the carry price again") { tow.binding.cardView.visibility == View.VISIBLE }
        tow.binding.textView44.performClick()
        until("the booking stored") { shadowOf(tow).peekNextStartedActivity() != null }
        val next = shadowOf(tow).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("ToBookingList", next.getStringExtra("From"))
        // single() fails unless exactly one booking was stored. Its amount must be the carry price
        // shown, and not the drag price.
        val booking = bookings().single().asJsonObject
        assertEquals("4", booking.get("service_type").asString)
        assertEquals(carry, booking.get("amount").asString)
        assertNotEquals(drag, carry)
        assertEquals(1, booking.get("payment_method").asInt)
    }
}
