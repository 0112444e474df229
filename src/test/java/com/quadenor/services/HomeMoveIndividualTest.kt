/*
 * Books a home move as an individual on the Home_Move_Individual screen from dashboard card 1 and
 * checks the online payment path. The date refuses to open without a price, the price follows both
 * route and villa size, and a stopped server withdraws it. Paying online stores an unpaid booking
 * and starts the payment web page. A second test renders one row of VillaSizeSpinnerAdapter
 * directly.
 */
package com.quadenor.services

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.data.model.VillaSizeResponse
import com.quadenor.stubs.server.Backend
import com.quadenor.ui.home_move.Home_Move_Individual
import com.quadenor.ui.paymentWebview.PaymentWebviewActivity
import com.quadenor.util.VillaSizeSpinnerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeMoveIndividualTest {

    @get:Rule
    val spinners = RealSpinners()

    @Before
    fun setUp() {
        TestSupport.server()
        TestSupport.loginAs()
    }

    @Test
    fun homeMovePricedBySizeAndPaidOnline() {
        val move = start(Home_Move_Individual::class.java, openService(1))
        continueIntro()
        until("villa sizes") { move.binding.size.adapter?.count == 4 }
        move.binding.date.performClick()                         // no price yet
        assertEquals(str(R.string.please_add_distance), toast())

        move.binding.fromLocation.performClick()
        pickAddress(move, 33.3152, 44.3661)
        move.binding.toLocation.performClick()
        pickAddress(move, 33.3406, 44.4313)
        until("price and distance") { move.binding.cardView.visibility == View.VISIBLE }
        // 7 is the distance the server gives for these points, the same pair the office test uses.
        assertEquals("7", move.binding.distance.shows())
        move.binding.fromLocation.performClick()                 // a new origin is priced again
        repickAddress(move, 33.2, 44.3661)
        until("the new route's distance") { move.binding.distance.shows() != "7" }
        val apartment = move.binding.textView43.shows()
        // Position 3, the last of the 4 sizes, is priced above the first. Both prices are kept to
        // compare with the stored amount.
        select(move.binding.size, 3)                             // a villa costs more
        until("the villa price") { move.binding.textView43.shows() != apartment }
        val villa = move.binding.textView43.shows()

        move.binding.time.performClick()                         // time before date
        // Unlike the delivery screen, this refusal names the pickup date.
        assertEquals(str(R.string.please_select_pickup_date), toast())
        pickDate(move.binding.date, 2)
        pickTime(move.binding.time, 9, 0)
        Backend.stop()                                           // a new destination cannot be priced
        move.binding.toLocation.performClick()
        repickAddress(move, 33.3, 44.4)
        until("the price withdrawn") { move.binding.cardView.visibility == View.GONE }
        Backend.start(8089)
        move.binding.textView44.performClick()
        payWith(R.id.online)
        // The distance refusal comes before any payment starts, online as well as cash.
        assertEquals(str(R.string.please_add_distance), toast())
        move.binding.toLocation.performClick()
        repickAddress(move, 33.3406, 44.4313)
        until("the villa price again") { move.binding.cardView.visibility == View.VISIBLE }
        move.binding.textView44.performClick()
        payWith(R.id.online)
        until("the booking stored") { shadowOf(move).peekNextStartedActivity() != null }

        val pay = shadowOf(move).nextStartedActivity
        assertEquals(PaymentWebviewActivity::class.java.name, pay.component!!.className)
        // The payment URL is built from the test server's base and its pay path.
        assertTrue(pay.getStringExtra("URL")!!.startsWith(TestSupport.SERVER + "/quadenor/pay/"))
        val booking = bookings().single().asJsonObject
        assertEquals("2", booking.get("service_type").asString)
        assertEquals(villa, booking.get("amount").asString)
        assertNotEquals(apartment, villa)
        // payment_method 2 is online. The booking is stored before payment, so is_paid is still
        // false.
        assertEquals(2, booking.get("payment_method").asInt)
        assertFalse(booking.get("is_paid").asBoolean)
    }

    @Test
    fun villaSizeRowsShowTheirNames() {
        val villa = VillaSizeResponse().apply { name = "Villa" }
        // getView with no convertView inflates layout_spinner_item and must show the item's name.
        val row = VillaSizeSpinnerAdapter(app, R.layout.layout_spinner_item, arrayListOf(villa)).getView(0, null, FrameLayout(app))
        assertEquals("Villa", (row as TextView).text.toString())
    }
}
