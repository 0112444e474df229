package com.quadenor.services

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.ui.address.SaveAddressActivity
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.util.PreferenceHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.junit.rules.ExternalResource
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

val app: Context get() = RuntimeEnvironment.getApplication()

/** Runs the main looper (clock included, so layout passes and delayed posts run) until [cond] holds. */
fun until(what: String, cond: () -> Boolean) =
    TestSupport.waitUntil(15000, what) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); cond() }

fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

fun str(id: Int): String = app.getString(id)

/** A logged-in user on the dashboard taps service card [position]; answers the screen it starts. */
fun openService(position: Int): Intent {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val cards = main.findViewById<RecyclerView>(R.id.recyService)
    until("service cards") { cards.findViewHolderForAdapterPosition(position) != null }
    cards.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.card).performClick()
    return shadowOf(main).nextStartedActivity
}

/** Continue on a service screen's intro popup. */
fun continueIntro() {
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.continueBtn).performClick()
}

fun <T : Activity> start(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

/** The device reports its position at [lat], [lng] to the address picker (granted location access). */
fun deviceAt(picker: SaveAddressActivity, lat: Double, lng: Double) =
    shadowOf(picker.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })

/** Opens the SaveAddressActivity [host] started, with location access granted. */
fun openPicker(host: Activity): Pair<Intent, SaveAddressActivity> {
    val request = shadowOf(host).nextStartedActivityForResult
    shadowOf(host).nextStartedActivity              // the same start, off the plain list too
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    return request.intent to start(SaveAddressActivity::class.java, request.intent)
}

/** Picks the point on the map of the SaveAddressActivity [host] started (the device is there), saves, and hands the result back. */
fun pickAddress(host: Activity, lat: Double, lng: Double, name: String = "Ali Hassan", phone: String = "7709876543") {
    val (request, picker) = openPicker(host)
    deviceAt(picker, lat, lng)
    until("the address under the map centre") { picker.binding.locationTV.text.isNotEmpty() }
    picker.binding.name.setText(name)
    picker.binding.phoneNo.setText(phone)
    picker.binding.textView67.performClick()
    shadowOf(host).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
}

/** Picks again an address set before: the picker opens on it, the user pans the map to [lat], [lng] and saves. */
fun repickAddress(host: Activity, lat: Double, lng: Double) {
    val (request, picker) = openPicker(host)
    until("the address set before") { picker.binding.locationTV.text.isNotEmpty() }
    (picker.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).googleMap!!
        .animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 15f))
    ShadowLooper.idleMainLooper()
    picker.binding.textView67.performClick()
    shadowOf(host).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
}

/** Spinners select as on a device (Robolectric otherwise calls the listener at once, with no view). */
class RealSpinners : ExternalResource() {
    override fun before() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    override fun after() {
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }
}

/** Picks a date [days] from today in the date dialog [field] opens. */
fun pickDate(field: View, days: Int) {
    field.performClick()
    val c = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
    val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
    dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    ShadowLooper.idleMainLooper()
}

/** Picks [hour]:[minute] in the time dialog [field] opens. */
fun pickTime(field: View, hour: Int, minute: Int) {
    field.performClick()
    val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
    dialog.updateTime(hour, minute)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    ShadowLooper.idleMainLooper()
}

/** Chooses a payment method (R.id.cod or R.id.online) in the payment sheet and confirms. */
fun payWith(method: Int) {
    val sheet: Dialog = ShadowDialog.getLatestDialog()
    sheet.findViewById<RadioButton>(method).isChecked = true
    sheet.findViewById<View>(R.id.confirm).performClick()
}

fun select(spinner: Spinner, position: Int) {
    spinner.setSelection(position)
    until("selection $position") { spinner.selectedItemPosition == position }
}

fun TextView.shows() = text.toString()

/** The logged-in user's bookings as the server's bookingList answers them. */
fun bookings(): JsonArray {
    val con = URL("${TestSupport.SERVER}/quadenor/api/user/bookingList").openConnection() as HttpURLConnection
    con.setRequestProperty("Authorization", "Bearer " + PreferenceHelper(app).getString("USER_TOKEN", ""))
    return con.inputStream.use { Gson().fromJson(it.reader(), JsonObject::class.java) }.getAsJsonArray("Data")
}
