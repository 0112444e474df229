package com.quadenor.orders

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.quadenor.TestSupport
import com.quadenor.util.PreferenceHelper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** What the order tests share: bookings and bids made through the server, lists, dialogs and address results. */
object Orders {
    const val FROM = """"from_address":"Karrada, Baghdad","from_lat":"33.3000","from_long":"44.4200""""
    const val TO = """"to_address":"Mansour, Baghdad","to_lat":"33.3150","to_long":"44.3500""""

    fun token(): String = PreferenceHelper().getString("USER_TOKEN")

    /** A pending cash tow-truck booking of the logged-in user. */
    fun booking(): JsonObject =
        TestSupport.api("storeTowTruck", """{"truck_type":"1","brand_id":"1",$FROM,$TO,"payment_method":"1"}""", token())

    /** A moving-goods bid of the logged-in user with the budget at the server's bounds; answers its id. */
    fun bid(): String {
        val body = """"truck_type_id":1,$FROM,$TO"""
        val p = TestSupport.api("getgoodsPriceMovingGoods", "{$body}", token()).getAsJsonObject("Data")
        TestSupport.api("storeMovingGoods", """{$body,"minimum_amount":"${p["minimum_amount"]}","maximum_amount":"${p["maximum_amount"]}"}""", token())
        return state()["bids"].asJsonArray.last().asJsonObject["id"].asString
    }

    fun state(): JsonObject = TestSupport.post("/admin/state").getAsJsonObject("Data")

    /** Runs the main looper (advancing its clock, so layout frames and short delays happen) until [condition]. */
    fun waitFor(what: String, condition: () -> Boolean) {
        TestSupport.waitUntil(15000, what) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            condition()
        }
    }

    /** The rows of a list once its adapter holds [count] items, laid out. */
    fun rows(list: RecyclerView, count: Int): List<View> {
        waitFor("$count rows") { list.adapter?.itemCount == count }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun dialogText(id: Int): String = dialog().findViewById<TextView>(id).text.toString()

    fun click(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
    }

    /** Taps [picker] and answers the address screen it starts as SaveAddressActivity does for FROM_LOCATION. */
    fun pickAddress(activity: Activity, picker: View, address: String, lat: String, lng: String) {
        picker.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).nextStartedActivity
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra("FROM_ADDRESS", address).putExtra("FROM_LATITUDE", lat).putExtra("FROM_LONGITUDE", lng)
            .putExtra("FROM_LANDMARK", "").putExtra("FROM_HOUSE", "1"))
    }
}
