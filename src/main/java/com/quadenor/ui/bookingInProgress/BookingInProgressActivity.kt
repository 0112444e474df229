/*
 * Shows a booking that is under way: the driver's name and vehicle number, a button that opens the
 * dialer, and a map with the pickup-to-drop-off route and a car marker that follows a live
 * location. onCreate reads the booking from the intent and asks for the map. onMapReady then
 * starts the route coroutine and a Firebase sign-in. A successful sign-in subscribes to
 * locations/<booking id>, and each change goes to setMarker, which adds or moves a marker held in
 * mMarkers and moves the camera. When that node is empty, the pickup coordinates are used instead.
 * The database listener is removed in onDestroy.
 */
package com.quadenor.ui.bookingInProgress

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quadenor.R
import com.quadenor.data.model.BookingListResponse
import com.quadenor.data.model.LocationCustom
import com.quadenor.databinding.ActivityBookingInProgressBinding
import com.quadenor.util.LocaleHelper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CustomCap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.maps.DirectionsApi
import com.google.maps.GeoApiContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Also acts as a LocationListener, but only the provider callbacks do anything here; they re-check
 * whether GPS is on.
 */
class BookingInProgressActivity : AppCompatActivity(), OnMapReadyCallback, LocationListener {
    lateinit var binding:ActivityBookingInProgressBinding
    private lateinit var mMap: GoogleMap
    var context: Context? = null
    var res: Resources? = null
    var orderId: String? = ""
    var locationManager: LocationManager? = null
    /**
     * Map markers keyed by the Firebase snapshot key (the booking id), so one booking has at most
     * one car marker, which later updates move.
     */
    private val mMarkers = HashMap<String, Marker>()
    var locationCustom: LocationCustom = LocationCustom()
    var bookingData: BookingListResponse?=null
    /**
     * Pickup coordinates, filled only when the live location node has no value; setMarker's
     * fallback branch reads them, and either may stay null.
     */
    var latitude: Double? = null
    var longitude: Double? = null
    /**
     * Kept together with locationListener so onDestroy can detach exactly this subscription.
     */
    private var locationRef: DatabaseReference? = null
    private var locationListener: ValueEventListener? = null

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBookingInProgressBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Only "en", "ar" and "ku" are handled; "ar" and "ku" switch the layout to right-to-left.
        // Any other language leaves context and res null and the direction unchanged.
        if (LocaleHelper.getLanguage(this).equals("en", true)) {
            context = LocaleHelper.setLocale(this, "en")
            res = context?.resources
            this.window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        } else if (LocaleHelper.getLanguage(this).equals("ar", true)) {
            context = LocaleHelper.setLocale(this, "ar")
            res = context?.resources
            this.window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else if (LocaleHelper.getLanguage(this).equals("ku", true)) {
            context = LocaleHelper.setLocale(this, "ku")
            res = context?.resources
            this.window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }

        if(intent.hasExtra("data"))
        {
            // Without the extra, bookingData stays null, and every later use goes through safe
            // calls.
            bookingData= intent.getSerializableExtra("data") as BookingListResponse?
        }

        binding.back.setOnClickListener {
            onBackPressed()
        }

        binding.name.text=bookingData?.driverName
        // If bookingData is null, string concatenation appends the text "null" after the label.
        binding.vehicleNo.text=getString(R.string.vehicle_no)+bookingData?.vehicleNo

        binding.callBtn.setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            val intent = Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:" + bookingData?.driverNumber?.trim()?.toString())
            )
            startActivity(intent)
        }

        // The map arrives asynchronously in onMapReady; nothing that touches mMap may run before
        // that.
        binding.let {
            (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(
                this
            )
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // The route is requested in the background, and the location listener is attached only
        // after the map exists, so setMarker never reaches an unset mMap.
        loadMarkerandrout()
        loginToFirebase()

    }

    /**
     * The sign-in credentials come from string resources. Only a successful sign-in subscribes to
     * updates; a failure is just logged, so no live marker ever appears.
     */
    private fun loginToFirebase() {
        val email = getString(R.string.firebase_email)
        val password = getString(R.string.firebase_password)
        // Authenticate with Firebase and subscribe to updates
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    subscribeToUpdates()

                    Log.e("TRACKACTIVITY","firebase auth success")

                } else {
                    Log.e("TRACKACTIVITY","firebase auth failed")

                }
            }
    }

    private fun subscribeToUpdates() {

        val firebaseDatabase: FirebaseDatabase = FirebaseDatabase.getInstance()
        val ref: DatabaseReference = firebaseDatabase.getReference().child("locations")
        // With a null booking the path segment becomes the text "null".
        val ref2: DatabaseReference = ref.child(bookingData?.id.toString())
        locationRef = ref2
        // Firebase calls onDataChange once with the current value and again on every change, until
        // onDestroy removes the listener.
        locationListener = ref2.addValueEventListener(object :ValueEventListener{
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // The catch also swallows bad data, such as a non-map value or coordinates that
                // don't parse as numbers, which setMarker throws on.
                try {
                    if (dataSnapshot.value !=null) {
                        Log.e("frommm==","firebase")

                        // These children are only logged here; setMarker reads the coordinates
                        // itself from the snapshot's map.
                        val lat = dataSnapshot.child("latitude")
                        Log.e("latitude==",""+lat.value)
                        val lng = dataSnapshot.child("longitude")
                        Log.e("longitude==",""+lng.value)
                    } else {
                        Log.e("Frommm==","fromlocation")

                        latitude = bookingData?.fromAddress?.latitude?.toDouble()
                        Log.e("latitude==",""+latitude)
                        longitude = bookingData?.fromAddress?.longitude?.toDouble()
                        Log.e("longitude==",""+longitude)
                    }
                    setMarker(dataSnapshot)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Cancellation, for example denied read access, is ignored, so the map keeps its last
            // state.
            override fun onCancelled(databaseError: DatabaseError) {
            }

        })
    }

    /**
     * Either places or moves the live marker from the snapshot, or falls back to the pickup
     * coordinates kept in latitude and longitude.
     */
    private fun setMarker(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.value != null) {
            Log.e("marker frommm==","firebase")

            val key: String = dataSnapshot.key ?: ""

            val value = dataSnapshot.value as HashMap<*, *>

            val lat = value["latitude"].toString().toDouble()
            val lng = value["longitude"].toString().toDouble()

            val myLocationMarker: LatLng = LatLng(lat,lng)

            if (!mMarkers.containsKey(key)) {
                val marker = MarkerOptions().position(myLocationMarker)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.res_car))
                mMap.addMarker(marker)?.let { mMarkers[key] = it }
            } else {
                mMarkers[key]?.position = myLocationMarker
            }

            // The bounds cover every marker in mMarkers; 200 is the padding in pixels around them.
            val builder = LatLngBounds.Builder()
            for (marker in mMarkers.values) {
                builder.include(marker.position)
            }

            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200))
        } else {
            Log.e("marker frommm==","Zoom only")

            // Only place a marker when both coordinates are known
            val myLatLocationMarker: LatLng? = latitude?.let { lat ->
                longitude?.let { lng -> LatLng(lat, lng) }
            }
            val marker = myLatLocationMarker?.let {
                MarkerOptions().position(it)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.res_car))
            }

            // Stored under the same key as a live marker, so a later position moves this car
            // instead of adding another.
            val key: String = dataSnapshot.key ?: ""
            if (marker != null && !mMarkers.containsKey(key)) {
                mMap.addMarker(marker)?.let { mMarkers[key] = it }
            } else if (myLatLocationMarker != null) {
                mMarkers[key]?.position = myLatLocationMarker
            }

            // Zooms to 15.5 over 200 ms. A missing coordinate falls back to 0.0, so with no pickup
            // data the camera moves to 0,0.
            mMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        latitude ?: 0.0,
                        longitude ?: 0.0
                    ), 15.5f
                ), 200, null
            )
        }
    }

    override fun onLocationChanged(location: Location) {

    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

    }

    /**
     * Both provider callbacks re-check GPS and may show the dialog again each time.
     */
    override fun onProviderEnabled(provider: String) {
        statusCheck()
    }

    override fun onProviderDisabled(provider: String) {
        statusCheck()
    }

    /**
     * Asks the network provider for updates at most every 5000 ms and 5 m. Without location
     * permission the SecurityException is caught and only printed.
     */
    fun getLocation() = try {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        locationManager?.requestLocationUpdates(
            LocationManager.NETWORK_PROVIDER,
            5000,
            5f,
            this
        )
    } catch (e: SecurityException) {
        e.printStackTrace()
    }

    /**
     * Checks the GPS provider only; network location being on does not prevent the dialog.
     */
    fun statusCheck() {
        val manager: LocationManager = getSystemService(LOCATION_SERVICE) as LocationManager

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps()
        }
    }

    private fun buildAlertMessageNoGps() {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(this)
        // The dialog can't be dismissed by tapping outside it. "Yes" opens the system location
        // settings and leaves this screen open; "No" closes the activity.
        builder.setMessage(getString(R.string.gps_description))
            .setCancelable(false)
            .setPositiveButton(
                R.string.yes
            ) { dialog, id -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            .setNegativeButton(R.string.no,
                DialogInterface.OnClickListener { dialog, id ->
                    dialog.cancel()
                    finish()
                })
        val alert: AlertDialog = builder.create()
        alert.show()
    }

    /**
     * Runs in lifecycleScope, so it is cancelled when the activity is destroyed. Its code outside
     * withContext runs on the main thread, where mMap may be touched.
     */
    private fun loadMarkerandrout() = lifecycleScope.launch {
        Log.e("TAG", "loadMarkerandrout:MArking ")
        val routelist = ArrayList<LatLng>()
        val context = GeoApiContext.Builder()
            .apiKey(getString(R.string.google_maps_key))
            .baseUrlOverride(getString(R.string.directions_base_url))
            .build()
        // Origin and destination are sent as "lat,lng" text built from the booking's pickup and
        // drop-off addresses.
        val req = DirectionsApi.getDirections(
            context, "" + bookingData?.fromAddress?.latitude + "," + (bookingData?.fromAddress?.longitude),
            "" + bookingData?.toAddress?.latitude + "," + (bookingData?.toAddress?.longitude)
        )
        try {
            // await blocks until the Directions response arrives, so it runs on an IO thread; any
            // failure is caught below and leaves routelist empty, so no line is drawn.
            val res = withContext(Dispatchers.IO) { req.await() }

            //Loop through legs and steps to get encoded polylines of each step
            val routes = res.routes
            if (routes != null && routes.isNotEmpty()) {
                // Only the first route returned is drawn.
                var route = routes[0]
                val routelegs = route.legs

                if (routelegs != null) {
                    for (leg in routelegs) {
                        if (leg.steps != null) {
                            for (step in leg.steps) {
                                // When a step has nested steps, their polylines are used and the
                                // outer step's own polyline is skipped. Otherwise the step's
                                // polyline is decoded directly, and all points go into one list in
                                // order.
                                if (step.steps != null && step.steps.isNotEmpty()) { //Some steps have no overview polyline
                                    for (step1 in step.steps) {
                                        val path1 = step1.polyline.decodePath()
                                        for (point1 in path1.orEmpty()) {
                                            routelist.add(LatLng(point1.lat, point1.lng))
                                        }

                                    }
                                } else {
                                    val path1 = step.polyline.decodePath()
                                    for (point1 in path1.orEmpty()) {
                                        routelist.add(LatLng(point1.lat, point1.lng))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Called after the try, so the Directions context is shut down on success and on failure
        // alike.
        context.shutdown()

        if (routelist.size > 0) {
            val lineOptions = PolylineOptions().addAll(routelist).color(Color.DKGRAY).width(5f)
            val polyline1: Polyline = mMap.addPolyline(lineOptions)
            polyline1.startCap =
                CustomCap(BitmapDescriptorFactory.fromResource(R.drawable.res_loc_icon_colored), 10f)
            polyline1.endCap =
                CustomCap(BitmapDescriptorFactory.fromResource(R.drawable.res_loc_icon_colored), 10f)
            Log.e("TAG", "loadMarkerandrout: " + routelist.size)
        }

        // Zoom controls are turned on even when no route was drawn.
        val uiSettings = mMap.uiSettings
        uiSettings.isZoomControlsEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the database listener, so no update reaches setMarker or mMap after the
        // activity is gone. If subscribing never happened, both fields are null and nothing runs.
        locationListener?.let { locationRef?.removeEventListener(it) }
    }

}
