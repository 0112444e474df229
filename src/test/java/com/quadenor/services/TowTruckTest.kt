package com.quadenor.services

import android.view.View
import com.quadenor.R
import com.quadenor.TestSupport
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
        TestSupport.server()
        TestSupport.loginAs()
    }

    @Test
    fun towTruckCashBookingPricedByTruckType() {
        val tow = start(TowTruckIndividual::class.java, openService(2))
        until("the truck type priced at once") { tow.binding.distanceEittex.shows() == "0" }
        continueIntro()
        until("brands and the first brand's models") { tow.binding.brand.adapter?.count == 6 && tow.binding.model.adapter?.count == 4 }
        select(tow.binding.brand, 1)
        until("Hyundai models") { tow.binding.model.adapter?.count == 3 }

        tow.binding.textView44.performClick()                   // no addresses yet
        assertEquals(str(R.string.please_select_from_location), toast())
        tow.binding.fromLocation.performClick()
        pickAddress(tow, 33.3152, 44.3661)
        tow.binding.toLocation.performClick()
        pickAddress(tow, 33.3406, 44.4313)
        until("the drag price") { tow.binding.cardView.visibility == View.VISIBLE }
        assertEquals("7", tow.binding.distanceEittex.shows())
        val drag = tow.binding.textView43.shows()
        select(tow.binding.size, 1)                             // Carry
        until("the carry price") { tow.binding.textView43.shows() != drag }
        val carry = tow.binding.textView43.shows()

        tow.binding.registrationNumber.setText("12345 BGD")
        tow.binding.textView44.performClick()
        until("the booking stored") { shadowOf(tow).peekNextStartedActivity() != null }
        val next = shadowOf(tow).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("ToBookingList", next.getStringExtra("From"))
        val booking = bookings().single().asJsonObject
        assertEquals("4", booking.get("service_type").asString)
        assertEquals(carry, booking.get("amount").asString)
        assertNotEquals(drag, carry)
        assertEquals(1, booking.get("payment_method").asInt)
    }
}
