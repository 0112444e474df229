/*
 * Drives the bid-posting screens (moving goods, truck rental, cross borders) and the my-bids and
 * bid-response screens against the local test server under Robolectric. Tests log in through
 * TestSupport, fill forms with the small Activity helpers below and Orders.pickAddress, and tap
 * continue. They then assert on the latest toast, the next started intent and the server's stored
 * records read through Orders.state. The form screens open with an info dialog whose continue
 * button has to be clicked before the form is used. Helpers that answer a picker dialog idle the
 * main looper afterwards, so callbacks it posts run before the next step.
 */
package com.quadenor.orders

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Spinner
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.orders.Orders.click
import com.quadenor.orders.Orders.dialog
import com.quadenor.orders.Orders.pickAddress
import com.quadenor.orders.Orders.rows
import com.quadenor.orders.Orders.state
import com.quadenor.orders.Orders.text
import com.quadenor.orders.Orders.waitFor
import com.quadenor.ui.cross_borders.CrossBordersActivity
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.moving_goods.MoovingGoodsIndividual
import com.quadenor.ui.myBid.MyBidActivity
import com.quadenor.ui.myBidDetail.MyBidDetailActivity
import com.quadenor.ui.paymentWebview.PaymentWebviewActivity
import com.quadenor.ui.rent_a_truck.RentATruck
import com.quadenor.util.LocaleHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class BidsTest {

    @Before
    fun setUp() = TestSupport.server()

    /**
     * Shorthands for looking up, typing into and clicking a view by id on the screen under test.
     */
    private fun Activity.view(id: Int): View = findViewById(id)
    private fun Activity.type(id: Int, value: String) = findViewById<EditText>(id).setText(value)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    /** Picks a spinner row as the dropdown does; the screen hears of it after the next layout. */
    private fun choose(spinner: Spinner, position: Int) {
        // Passing false skips the selection animation; waitFor advances the looper until the
        // spinner reports the row, then idle runs the selection callback posted after layout.
        spinner.setSelection(position, false)
        waitFor("selection") { spinner.selectedItemPosition == position }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Robolectric keeps the latest toast text, so a tap that shows no toast leaves the earlier
     * message in place for the next assertion.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun started(a: Activity): Intent {
        // The next screen may start only after a server answer, so this polls with peek and then
        // takes the intent with nextStartedActivity.
        waitFor("next screen") { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity
    }

    private fun business() {
        // loginAs(business = true) returns the new user's id, and the admin call approves that
        // account before the rental and cross-border screens are opened.
        TestSupport.post("/admin/approveBusiness", "user_id" to TestSupport.loginAs(business = true))
    }

    /** Picks today + [days] in the date dialog that tapping [id] opens. */
    private fun Activity.date(id: Int, days: Int) {
        tap(id)
        // Calendar months are zero-based, as DatePickerDialog.updateDate expects, so the fields
        // pass straight through; a days value of 1 means tomorrow.
        val c = Calendar.getInstance().apply { add(Calendar.DATE, days) }
        (dialog() as DatePickerDialog).apply { updateDate(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH]) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Always sets 10:30, which the tests read back as "10:30 AM".
     */
    private fun Activity.time(id: Int) {
        tap(id)
        (dialog() as TimePickerDialog).apply { updateTime(10, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun movingGoods(): MoovingGoodsIndividual {
        val a = Robolectric.buildActivity(MoovingGoodsIndividual::class.java).setup().get()
        click(dialog(), R.id.continueBtn)
        return a
    }

    @Test
    fun movingGoodsPostsABidAndOpensMyBids() {
        TestSupport.loginAs()
        val a = movingGoods()
        val size = a.findViewById<Spinner>(R.id.size)
        val toCities = a.findViewById<Spinner>(R.id.spinner2)
        // Waits for the server-loaded lists: 5 truck sizes, 9 cities in each city spinner, and a
        // distance still at "0" before any address is picked.
        waitFor("lists") { size.adapter?.count == 5 && a.findViewById<Spinner>(R.id.spinner).adapter?.count == 9 && toCities.adapter?.count == 9 &&
            text(a.view(R.id.distance), R.id.distance) == "0" }
        assertEquals("Box Truck (3 Ton)", size.getItemAtPosition(1))
        // Destination row 2; the stored request later shows it as to_city_id 3.
        choose(toCities, 2)
        pickAddress(a, a.view(R.id.fromLocation), "Karrada, Baghdad", "33.3000", "44.4200")
        pickAddress(a, a.view(R.id.toLocation), "Kadhimiya, Baghdad", "33.3800", "44.3400")
        // The bounds arrive only after both addresses are set, so the test waits for minPrice to
        // fill.
        waitFor("bounds") { text(a.view(R.id.minPrice), R.id.minPrice).isNotEmpty() }
        // These two addresses give a distance of 12 and bounds of 17000.0 to 25250.0, written into
        // the budget fields.
        assertEquals("12", text(a.view(R.id.distance), R.id.distance))
        assertEquals("17000.0" to "25250.0", text(a.view(R.id.minPrice), R.id.minPrice) to text(a.view(R.id.maxPrice), R.id.maxPrice))
        // The filled bounds are left as the budget, so continue posts the bid.
        a.tap(R.id.continueTv)
        val next = started(a)
        assertEquals(MyBidActivity::class.java.name to "booking", next.component?.className to next.getStringExtra("From"))
        assertEquals("Your request has been posted. Drivers will send their offers", toast())
        val request = state()["bids"].asJsonArray[0].asJsonObject["request"].asJsonObject
        // Size and origin keep their first rows, giving ids 1, and destination row 2 maps to id 3.
        assertEquals(listOf("1", "1", "3"), listOf("truck_type_id", "from_city_id", "to_city_id").map { request[it].asString })
    }

    @Test
    fun movingGoodsRefusesMissingStepsAndBudgetsOutsideTheBounds() {
        TestSupport.loginAs()
        val a = movingGoods()
        pickAddress(a, a.view(R.id.fromLocation), "Karrada, Baghdad", "33.3000", "44.4200")
        // Only the pickup is set, so the drop-off check fails first.
        a.tap(R.id.continueTv)
        assertEquals("Please select the drop-off location", toast())
        pickAddress(a, a.view(R.id.toLocation), "Mansour, Baghdad", "33.3150", "44.3500")
        a.tap(R.id.continueTv)
        // This tap comes before the distance is filled, so the distance check fails; the bounds
        // are awaited only afterwards.
        assertEquals("Please enter the distance", toast())
        waitFor("bounds") { text(a.view(R.id.minPrice), R.id.minPrice).isNotEmpty() }
        val low = text(a.view(R.id.minPrice), R.id.minPrice).toFloat()
        val high = text(a.view(R.id.maxPrice), R.id.maxPrice).toFloat()
        // Each row types a minimum and maximum and expects one refusal: empty or "." minimum,
        // minimum 250 below low, maximum 250 above high, minimum above maximum, and minimum equal
        // to maximum.
        for ((budget, message) in listOf(
            ("" to "$high") to "Please enter the minimum amount",
            ("." to "$high") to "Please enter the minimum amount",
            ("${low - 250}" to "$high") to "Minimum amount should be greater than or equal to $low",
            ("$low" to "${high + 250}") to "Maximum amount should be less than or equal to $high",
            ("$high" to "$low") to "Minimum amount should be less than the maximum amount",
            ("$low" to "$low") to "Minimum and maximum amounts should not be equal"
        )) {
            a.type(R.id.minPrice, budget.first)
            a.type(R.id.maxPrice, budget.second)
            a.tap(R.id.continueTv)
            assertEquals(message, toast())
        }
        // None of the refused attempts stored a bid.
        assertEquals(0, state()["bids"].asJsonArray.size())
    }

    @Test
    fun rentATruckByDayPostsABid() {
        business()
        val a = Robolectric.buildActivity(RentATruck::class.java).setup().get()
        click(dialog(), R.id.continueBtn)
        val size = a.findViewById<Spinner>(R.id.size)
        waitFor("truck types") { size.adapter?.count == 5 }
        // Calls the listener with a null view and position 0, as Android may before the row is
        // laid out, so the screen has to work without a selected view.
        size.onItemSelectedListener.onItemSelected(size, null, 0, 0)   // as Android may, before the row is laid out
        pickAddress(a, a.view(R.id.fromLocation), "Karrada, Baghdad", "33.3000", "44.4200")
        a.date(R.id.date, 1)
        // Start tomorrow, end in three days.
        a.date(R.id.endDate, 3)
        a.time(R.id.time)
        a.type(R.id.noOfDays, "3")
        // The Done action on the days field is what makes the screen fetch the bounds here.
        a.findViewById<EditText>(R.id.noOfDays).onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("bounds") { text(a.view(R.id.minPrice), R.id.minPrice).isNotEmpty() }
        // For 3 days the bounds come back as 144000.0 to 216000.0.
        assertEquals("144000.0" to "216000.0", text(a.view(R.id.minPrice), R.id.minPrice) to text(a.view(R.id.maxPrice), R.id.maxPrice))
        a.tap(R.id.continueTv)
        // The rental form checks the distance before the budget.
        assertEquals("Please enter the distance", toast())
        a.type(R.id.distance, "40")
        // An empty minimum and a lone "." are both refused as missing.
        for (min in listOf("", ".")) {
            a.type(R.id.minPrice, min)
            a.tap(R.id.continueTv)
            assertEquals("Please enter the minimum amount", toast())
        }
        // 150000 lies inside the bounds, and the maximum keeps its filled 216000.0.
        a.type(R.id.minPrice, "150000")
        a.tap(R.id.continueTv)
        assertEquals(MyBidActivity::class.java.name, started(a).component?.className)
        val request = state()["bids"].asJsonArray[0].asJsonObject["request"].asJsonObject
        // The request keeps the typed days and distance and the picked time in "10:30 AM" form.
        assertEquals(listOf("3", "40", "10:30 AM"), listOf("days", "distance", "time").map { request[it].asString })
    }

    @Test
    fun crossBordersRequestIsStored() {
        business()
        val a = Robolectric.buildActivity(CrossBordersActivity::class.java).setup().get()
        click(dialog(), R.id.continueBtn)
        val toCity = a.findViewById<Spinner>(R.id.toCity)
        // 5 truck types and 6 destinations for the default origin.
        waitFor("lists") { a.findViewById<Spinner>(R.id.size).adapter?.count == 5 && toCity.adapter?.count == 6 }
        // The origin changed to Basra, Erbil and back to Baghdad before any of their destinations arrive.
        val from = a.findViewById<Spinner>(R.id.fromcity)
        val shown = toCity.adapter
        // Fires three origin selections back to back, so three destination loads are in flight;
        // the stored to_city_id below expects the final origin's list to be the one shown.
        for (p in listOf(1, 2, 0)) from.onItemSelectedListener.onItemSelected(from, from.selectedView, p, 0)
        // Waits for a new adapter rather than a count, because Baghdad's list has the same size as
        // the one already shown.
        waitFor("Baghdad's destinations again") { toCity.adapter !== shown }
        a.tap(R.id.continueTv)
        // With no pickup address the first check fails.
        assertEquals("Please select Address", toast())
        pickAddress(a, a.view(R.id.fromLocation), "Jadriya, Baghdad", "33.2800", "44.3900")
        choose(toCity, 1)
        a.type(R.id.distance, "2")
        a.type(R.id.typeOfPackaging, "Pallets")
        a.date(R.id.date, 2)
        a.time(R.id.time)
        a.type(R.id.descripion, "Machine parts")
        a.type(R.id.remark, "Fragile")
        a.tap(R.id.hazhardous)
        a.type(R.id.weightofGoods, "1200")
        // Setting NumberPicker.value from code does not call its change listener, so the test
        // calls it through the shadow before pressing the dialog's OK.
        for ((picker, hours) in listOf(R.id.loadingtime to 6, R.id.unloadingtime to 4)) {
            a.tap(picker)
            val np = dialog().findViewById<NumberPicker>(R.id.picker_hour)
            np.value = hours
            shadowOf(np).onValueChangeListener.onValueChange(np, 0, hours)
            click(dialog(), R.id.txt_picker_ok)
        }
        a.type(R.id.expectedPrice, "900000")
        a.tap(R.id.continueTv)
        assertEquals(MainActivity::class.java.name, started(a).component?.className)
        assertTrue(toast().startsWith("Your cross border request has been submitted"))
        val request = state()["cross_borders"].asJsonArray[0].asJsonObject["request"].asJsonObject
        // The stored request carries the selected origin and destination ids, the picker hours 6
        // and 4, and the chosen time.
        assertEquals(listOf("1", "102", "2", "1", "6", "4", "10:30 AM"),
            listOf("from_city_id", "to_city_id", "no_of_trucks", "commodity_type", "loading_time", "unloading_time", "pickup_time").map { request[it].asString })
    }

    @Test
    fun crossBordersPickUpTimeNeedsTheDateAndIsReadInArabic() {
        // Switches the app to Arabic; the time field is still expected in "10:30 AM" form.
        LocaleHelper.setLocale(RuntimeEnvironment.getApplication(), "ar")
        val a = Robolectric.buildActivity(CrossBordersActivity::class.java).setup().get()
        // Picking a time before a date is refused with a toast.
        a.tap(R.id.time)
        assertEquals("Please select pick up date", toast())
        a.date(R.id.date, 2)
        a.time(R.id.time)
        assertEquals("10:30 AM", text(a.view(R.id.time), R.id.time))
    }

    /**
     * Adds the "From" extra only when given; with "booking", back returns to the main screen.
     */
    private fun myBids(from: String? = null): MyBidActivity = Robolectric.buildActivity(MyBidActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MyBidActivity::class.java).apply { from?.let { putExtra("From", it) } }).setup().get()

    /**
     * Adds a driver's offer with the given name and amount to a bid through the admin endpoint.
     */
    private fun respond(bid: String, name: String, amount: Int) =
        TestSupport.post("/admin/respondBid", "bid_id" to bid, "name" to name, "amount" to amount, "phone" to "7501112233")

    @Test
    fun myBidsListsBidsAndBackReturnsToMain() {
        TestSupport.loginAs()
        respond(Orders.bid(), "Omar", 21000)
        val a = myBids("booking")
        val row = rows(a.findViewById(R.id.recBids), 1)[0]
        assertEquals("Bid ID: BD1001", text(row, R.id.bidId))
        // The posted date mirrors the server's stored date string.
        assertEquals("Posted on: " + state()["bids"].asJsonArray[0].asJsonObject["date"].asString, text(row, R.id.postedDate))
        assertEquals("Bidding in progress", text(row, R.id.status))
        assertEquals("1 responses", text(row, R.id.response))
        a.onBackPressed()
        // Opened from a booking, back starts MainActivity and finishes this screen.
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        assertTrue(a.isFinishing)
    }

    /** My bids, the bid's row tapped, and the responses screen it starts. */
    private fun bidDetail(): MyBidDetailActivity {
        val list = myBids()
        rows(list.findViewById(R.id.recBids), 1)[0].performClick()
        // Builds the detail screen from the exact intent the row click recorded, so it gets the
        // same extras as in the app.
        return Robolectric.buildActivity(MyBidDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
    }

    @Test
    fun bidDetailWithoutABidShowsAnEmptyBudget() {
        val d = Robolectric.buildActivity(MyBidDetailActivity::class.java).setup().get()
        // With no bid extra, the budget text keeps only its separators and currency labels.
        assertEquals(" :  IQD -  IQD", text(d.view(R.id.budget), R.id.budget))
    }

    @Test
    fun bidResponsesRejectOneAndAcceptAnotherForCash() {
        TestSupport.loginAs()
        val bid = Orders.bid()
        respond(bid, "Omar", 21000)
        respond(bid, "Karim", 22500)
        val d = bidDetail()
        assertEquals("Karrada, Baghdad" to "Mansour, Baghdad", text(d.view(R.id.fromLoc), R.id.fromLoc) to text(d.view(R.id.toLoc), R.id.toLoc))
        // Orders.bid posted this route with the server's bounds, 15000 to 22250, shown here with
        // two decimals.
        assertEquals(" : 15000.00 IQD - 22250.00 IQD", text(d.view(R.id.budget), R.id.budget))
        assertEquals("Total distance : 7", text(d.view(R.id.distance), R.id.distance))
        val list = d.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recBidsUsers)
        var rows = rows(list, 2)
        assertEquals("Omar" to "21000 IQD", text(rows[0], R.id.name) to text(rows[0], R.id.bidAmount))
        // Karim's offer can still be accepted.
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.okBtn).visibility)
        rows[0].findViewById<View>(R.id.closeBtn).performClick()
        // Rejection goes to the server and the list reloads, so the rows are read again.
        waitFor("rejected") { toast() == "Bid rejected" }
        rows = rows(list, 2)
        assertEquals("Rejected", text(rows[0], R.id.status))
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.okBtn).visibility)

        // Accepting Karim's offer opens a payment sheet.
        rows[1].findViewById<View>(R.id.okBtn).performClick()
        val sheet = dialog()
        click(sheet, R.id.confirm)
        // Confirm is refused until a payment method is chosen.
        assertEquals("Please select a payment method", toast())
        click(sheet, R.id.cod)
        click(sheet, R.id.confirm)
        waitFor("accepted") { toast() == "Bid accepted successfully" }
        assertTrue(d.isFinishing)
        val s = state()
        val responds = s["bids"].asJsonArray[0].asJsonObject["responds"].asJsonArray.map { it.asJsonObject }
        // Omar's offer is stored as rejected and Karim's as accepted; the new booking records
        // Karim, 22500 and payment method 1 from the cash choice.
        assertEquals(listOf(true to false, false to true), responds.map { it["is_reject"].asBoolean to it["is_accept"].asBoolean })
        val booking = s["bookings"].asJsonArray[0].asJsonObject
        assertEquals(listOf("Karim", "22500", "1"), listOf("driver_name", "amount", "payment_method").map { booking[it].asString })
    }

    @Test
    fun acceptingOnlineOpensThePaymentPage() {
        TestSupport.loginAs()
        val bid = Orders.bid()
        respond(bid, "Omar", 21000)
        respond(bid, "Karim", 22500)
        val d = bidDetail()
        val rows = rows(d.findViewById(R.id.recBidsUsers), 2)
        rows[0].findViewById<View>(R.id.okBtn).performClick()
        click(dialog(), R.id.online)
        click(dialog(), R.id.confirm)
        val page = started(d)
        assertEquals(PaymentWebviewActivity::class.java.name, page.component?.className)
        // The page URL ends in the transaction id of the payment the server stored for this
        // acceptance.
        assertTrue(page.getStringExtra("URL")!!.contains("/quadenor/pay/" + state()["payments"].asJsonArray[0].asJsonObject["txn"].asString))
        // Back on this screen, the server refuses the other offer and says so.
        rows[1].findViewById<View>(R.id.closeBtn).performClick()
        // The server answers the rejection with this refusal after the online acceptance.
        waitFor("refusal") { toast() == "This offer can no longer be rejected" }
    }
}
