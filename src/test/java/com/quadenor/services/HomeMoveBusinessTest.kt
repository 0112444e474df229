/*
 * Covers the move service opened from dashboard card 1 by a business login. A host activity with a
 * tab layout holds a home-move page and an office-move page, and the page helper finds each
 * fragment by type. An approved business books an office move and a home move. Each goes through
 * pricing on two picked points, pricing again when either point changes, losing the price while
 * the server is stopped, and refusals on payment until distance, date or description are present.
 * An unapproved business meets a verification dialog on the office tab. setUp only starts the
 * server, because each test logs in itself.
 */
package com.quadenor.services

import android.view.View
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.stubs.server.Backend
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.home_move.HomeMoveBusiness
import com.quadenor.ui.home_move.fragment.MoveHomeFragment
import com.quadenor.ui.home_move.fragment.MoveOfficeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeMoveBusinessTest {

    @get:Rule
    val spinners = RealSpinners()

    @Before
    fun setUp() {
        TestSupport.server()
    }

    /**
     * loginAs returns the user id that the admin approval call needs. Approval is posted before
     * the host starts, so the screen meets an account that is already approved.
     */
    private fun openBusinessMove(approved: Boolean): HomeMoveBusiness {
        val id = TestSupport.loginAs(business = true)
        if (approved) TestSupport.post("/admin/approveBusiness", "user_id" to id)
        val host = start(HomeMoveBusiness::class.java, openService(1))
        continueIntro()
        return host
    }

    /**
     * page returns the one attached fragment of type T. single() fails if the tab layout has not
     * added it yet or holds two.
     */
    private inline fun <reified T> HomeMoveBusiness.page(): T = supportFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun officeMoveForAVerifiedBusiness() {
        val host = openBusinessMove(approved = true)
        // Tab 1 is the office page, and selecting it also switches the title.
        host.binding.tabLayout.getTabAt(1)!!.select()
        assertEquals(str(R.string.office_or_commercial_move), host.binding.title.shows())
        val office = host.page<MoveOfficeFragment>()
        // The desk-count spinner is filled from the server; 5 entries mean it has loaded.
        until("desk counts") { office.binding.size.adapter?.count == 5 }
        office.binding.size.onItemSelectedListener!!.onItemSelected(office.binding.size, null, 0, 0)   // no row view, as on restore
        office.binding.fromLocation.performClick()
        // The picker launch is read from the host's started activities, because the fragment's
        // button starts it through the host.
        pickAddress(host, 33.3152, 44.3661)
        office.binding.toLocation.performClick()
        pickAddress(host, 33.3406, 44.4313)
        until("the office price") { office.binding.cardView.visibility == View.VISIBLE }
        // 7 is the distance text the server reports for this pair of points.
        assertEquals("7", office.binding.distance.shows())
        office.binding.fromLocation.performClick()              // a new pickup is priced again
        // repickAddress opens the picker on the earlier point and pans the map to the new one,
        // instead of simulating a device position.
        repickAddress(host, 33.2, 44.3661)
        until("the new route's distance") { office.binding.distance.shows() != "7" }
        val fewDesks = office.binding.textView43.shows()
        // The earlier price is kept in fewDesks, so the final booking check can show that the
        // stored amount followed the size change.
        select(office.binding.size, 2)                          // 11-20 desks cost more
        until("the desk price") { office.binding.textView43.shows() != fewDesks }
        // With the server stopped, the new drop point gets no price and the card is hidden.
        Backend.stop()                                          // a new drop cannot be priced
        office.binding.toLocation.performClick()
        repickAddress(host, 33.3, 44.4)
        until("the price withdrawn") { office.binding.cardView.visibility == View.GONE }
        // The backend is back before paying, so the refusal below comes from the missing distance
        // and not from the network.
        Backend.start(8089)
        office.binding.textView44.performClick()
        payWith(R.id.cod)
        // Paying while the price card is hidden is refused with please_add_distance, even for
        // cash.
        assertEquals(str(R.string.please_add_distance), toast())
        office.binding.toLocation.performClick()
        repickAddress(host, 33.3406, 44.4313)
        until("the desk price again") { office.binding.cardView.visibility == View.VISIBLE }

        office.binding.textView44.performClick()                // no date yet
        payWith(R.id.cod)
        // The date is checked on pay only after the distance check has passed.
        assertEquals(str(R.string.please_select_pickup_date), toast())
        // Three days ahead at 14:15 keeps the pickup in the future.
        pickDate(office.binding.date, 3)
        pickTime(office.binding.time, 14, 15)
        office.binding.textView44.performClick()
        payWith(R.id.cod)
        until("the booking stored") { shadowOf(host).peekNextStartedActivity() != null }

        val next = shadowOf(host).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("ToBookingList", next.getStringExtra("From"))
        // The host finishes as it opens the bookings list.
        assertTrue(host.isFinishing)
        val booking = bookings().single().asJsonObject
        assertEquals("3", booking.get("service_type").asString)
        assertEquals(office.binding.textView43.shows(), booking.get("amount").asString)
        // The stored amount equals the last shown price and differs from the smaller band's price,
        // so the size choice reached the booking.
        assertNotEquals(fewDesks, booking.get("amount").asString)
    }

    @Test
    fun homeTabBooksAHomeMove() {
        val host = openBusinessMove(approved = true)
        val home = host.page<MoveHomeFragment>()
        // The home page loads 4 villa sizes before any selection is made.
        until("villa sizes") { home.binding.size.adapter?.count == 4 }
        home.binding.size.onItemSelectedListener!!.onItemSelected(home.binding.size, null, 0, 0)   // no row view, as on restore
        home.binding.textView44.performClick()                  // no date yet
        payWith(R.id.cod)
        // On the home page the date is checked before any address, so the first refusal is about
        // the date.
        assertEquals(str(R.string.please_select_date), toast())
        home.binding.fromLocation.performClick()
        pickAddress(host, 33.3152, 44.3661)
        home.binding.toLocation.performClick()
        // The far destination gives a distance that must change once the origin moves.
        pickAddress(host, 30.5085, 47.7804)
        until("the home price") { home.binding.cardView.visibility == View.VISIBLE }
        val basra = home.binding.distance.shows()
        home.binding.fromLocation.performClick()                // a new origin is priced again
        repickAddress(host, 32.616, 44.0249)
        until("the new route's distance") { home.binding.distance.shows() != basra }
        pickDate(home.binding.date, 1)
        pickTime(home.binding.time, 8, 45)
        Backend.stop()                                          // a new destination cannot be priced
        home.binding.toLocation.performClick()
        repickAddress(host, 30.6, 47.8)
        until("the price withdrawn") { home.binding.cardView.visibility == View.GONE }
        Backend.start(8089)
        home.binding.textView44.performClick()
        payWith(R.id.cod)
        // With its price gone, the home page reports a missing description, while the office page
        // reported the distance in the same state.
        assertEquals(str(R.string.please_enter_description), toast())
        home.binding.toLocation.performClick()
        repickAddress(host, 30.5085, 47.7804)
        until("the home price again") { home.binding.cardView.visibility == View.VISIBLE }
        home.binding.textView44.performClick()
        payWith(R.id.cod)
        until("the booking stored") { shadowOf(host).peekNextStartedActivity() != null }

        assertEquals("ToBookingList", shadowOf(host).nextStartedActivity.getStringExtra("From"))
        val booking = bookings().single().asJsonObject
        // service_type 2 is the home move, and the office booking stored 3.
        assertEquals("2", booking.get("service_type").asString)
        assertEquals(home.binding.textView43.shows(), booking.get("amount").asString)
        assertEquals(1, booking.get("payment_method").asInt)
    }

    @Test
    fun officeTabAsksAnUnverifiedBusinessToVerify() {
        val host = openBusinessMove(approved = false)
        host.binding.tabLayout.getTabAt(1)!!.select()
        // Selecting the office tab without approval shows a dialog, which getLatestDialog returns.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val texts = ArrayList<View>()
        // findViewsWithText searches the dialog's view tree for the verification title. Exactly
        // one match marks this dialog.
        dialog.window!!.decorView.findViewsWithText(texts, str(R.string.label_verification_title), View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, texts.size)
        // Closing the dialog finishes the whole host, not just the tab.
        dialog.findViewById<View>(R.id.close).performClick()
        assertTrue(host.isFinishing)
    }
}
