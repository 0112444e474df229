/*
 * Exercises SaveAddressActivity, the map address picker. The first test follows the receiver flow
 * from the delivery screen through device position, panning, place search and the TO form's
 * result. The second checks that location updates stop once the picker is destroyed. The third
 * opens the picker on a saved FROM point passed in the intent. The shown address follows the map
 * centre. The result intent carries TO_ keys when the receiver field opened the picker and FROM_
 * keys when the intent says FROM.
 */
package com.quadenor.services

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.ui.address.SaveAddressActivity
import com.quadenor.ui.deliver_an_item.DeliverAnItemActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.Shadows.shadowOf
import android.content.Intent

@RunWith(RobolectricTestRunner::class)
class SaveAddressTest {

    @Before
    fun setUp() {
        TestSupport.server()
        TestSupport.loginAs()
    }

    /**
     * The camera target of the picker's map fragment; googleMap must already exist when this is
     * called.
     */
    private fun SaveAddressActivity.centre() =
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).googleMap!!.cameraPosition.target

    /** From the delivery screen's receiver address: device position, a pan, a search, the TO form and its result. */
    @Test
    fun pickTheReceiverAddressOnTheMap() {
        // Started with a bare intent rather than through the dashboard, so no city lists are
        // awaited. The intro popup still has to be dismissed.
        val deliver = start(DeliverAnItemActivity::class.java, Intent(app, DeliverAnItemActivity::class.java))
        continueIntro()
        deliver.binding.toLocation.performClick()
        // openPicker also returns the request intent, which is needed later to hand the result
        // back to the delivery screen.
        val (request, picker) = openPicker(deliver)
        deviceAt(picker, 33.3152, 44.3661)
        until("the device position") { picker.binding.locationTV.shows() == "14 Street, Al Mansour, Baghdad" }
        // The camera itself moves to the device position, not only the address text.
        assertEquals(LatLng(33.3152, 44.3661), picker.centre())

        // the user pans; when the map stops, the address under its centre shows
        (picker.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).googleMap!!
            .animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(33.3406, 44.4313), 15f))
        // animateCamera goes through the same camera path a user's pan would, and the address is
        // looked up once the camera stops.
        until("the panned address") { picker.binding.locationTV.shows() == "Palestine Street, Baghdad" }

        // the search field opens the Places replacement; a picked place moves the map there
        picker.binding.editTextTextPersonName12.performClick()
        // The search click starts AutocompleteActivity for a result, and
        // nextStartedActivityForResult takes that launch.
        val search = shadowOf(picker).nextStartedActivityForResult
        assertEquals(AutocompleteActivity::class.java.name, search.intent.component!!.className)
        val places = start(AutocompleteActivity::class.java, search.intent)
        // The casts assume the replacement's layout: a LinearLayout with the query field first and
        // the results list second.
        val root = places.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        (root.getChildAt(0) as EditText).setText("Basra")
        val list = root.getChildAt(1) as ListView
        // One result is expected for Basra. Clicking position 0 sets the places activity's result.
        until("search results") { list.adapter.count == 1 }
        list.performItemClick(null, 0, 0)
        // receiveResult returns that result to the picker under the same request intent.
        shadowOf(picker).receiveResult(search.intent, shadowOf(places).resultCode, shadowOf(places).resultIntent)
        until("the picked place") { picker.centre() == LatLng(30.5085, 47.7804) }
        assertEquals("Al Ashar, Basra", picker.binding.locationTV.shows())

        // the TO form refuses an empty name
        picker.binding.textView67.performClick()
        // Saving with an empty name is refused, and the picker stays open.
        assertEquals("Please enter name", toast())
        assertFalse(picker.isFinishing)
        picker.binding.name.setText("Ali Hassan")
        picker.binding.phoneNo.setText("7709876543")
        picker.binding.house.setText("12")
        picker.binding.textView67.performClick()
        val result = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("Al Ashar, Basra", result.getStringExtra("TO_ADDRESS"))
        // Coordinates come back as strings, which is how the assertions compare them.
        assertEquals("30.5085", result.getStringExtra("TO_LATITUDE"))
        assertEquals("47.7804", result.getStringExtra("TO_LONGITUDE"))
        assertEquals("12", result.getStringExtra("TO_HOUSE"))
        assertEquals("7709876543", result.getStringExtra("TO_PHONE"))

        // The delivery screen receives the result under its original request and fills the TO
        // side: address text, receiver name and to_lat.
        shadowOf(deliver).receiveResult(request, Activity.RESULT_OK, result)
        assertEquals("Al Ashar, Basra", deliver.binding.toLocation.shows())
        assertEquals("Ali Hassan", deliver.binding.editTextTextPersonName6.shows())
        assertEquals("30.5085", deliver.deliverItemParams.to_lat)
    }

    /** Leaving the picker stops its location updates. */
    @Test
    fun closedPickerStopsFollowingTheDevice() {
        // Permissions are granted before setup, while in the delivery flow openPicker grants them
        // before starting the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val screen = Robolectric.buildActivity(SaveAddressActivity::class.java, Intent(app, SaveAddressActivity::class.java)).setup()
        deviceAt(screen.get(), 33.3152, 44.3661)
        // lat holds the last reported latitude as a string.
        until("the device position") { screen.get().lat == "33.3152" }
        // Pause, stop and destroy run the teardown callbacks. A position sent afterwards must
        // leave lat unchanged.
        screen.pause().stop().destroy()
        deviceAt(screen.get(), 33.3406, 44.4313)
        // Idling runs anything the second report would have posted before lat is read.
        ShadowLooper.idleMainLooper()
        assertEquals("33.3152", screen.get().lat)
    }

    /** Editing a saved point: the map centres on it (no device position needed) and the FROM form returns it. */
    @Test
    fun mapCentresOnTheGivenPoint() {
        // The FROM extra with Latitude and Longitude opens the picker on that point. Home and
        // Landmark prefill the form and come back as FROM_HOUSE and FROM_LANDMARK.
        val picker = start(SaveAddressActivity::class.java, Intent(app, SaveAddressActivity::class.java)
            .putExtra("FROM", "FROM_LOCATION").putExtra("Latitude", "33.3406").putExtra("Longitude", "44.4313")
            .putExtra("Home", "5").putExtra("Landmark", "Near the bridge"))
        until("the saved address") { picker.binding.locationTV.shows() == "Palestine Street, Baghdad" }
        // the location prompt raised on opening is granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The callback is delivered by hand, as if the user had answered the prompt, using the
        // same request code the picker asked with.
        picker.onRequestPermissionsResult(picker.MY_PERMISSIONS_REQUEST_LOCATION,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Blanking addressLine first shows that setLocationData fills it again from the saved
        // point with no wait.
        picker.addressLine = ""
        picker.setLocationData()                                // the saved point is looked up at once
        assertEquals("Palestine Street, Baghdad", picker.addressLine)
        assertEquals(LatLng(33.3406, 44.4313), picker.centre())
        // The FROM form saves without a name being set, unlike the TO form, which refused an empty
        // one.
        picker.binding.textView67.performClick()
        val result = shadowOf(picker).resultIntent
        assertEquals("Palestine Street, Baghdad", result.getStringExtra("FROM_ADDRESS"))
        assertEquals("33.3406", result.getStringExtra("FROM_LATITUDE"))
        assertEquals("5", result.getStringExtra("FROM_HOUSE"))
        assertEquals("Near the bridge", result.getStringExtra("FROM_LANDMARK"))
    }
}
