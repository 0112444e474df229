/*
 * Lets the user pick an address on a map and returns it to the caller as a result Intent. A saved
 * point passed in the extras, the newest fused location fix, an autocomplete place, or the map
 * centre after each camera move is turned into an address line with a Geocoder or the Places
 * result. Each of these paths writes the same fields, addressLine, lat and longi, and shows the
 * line in locationTV, so whichever path runs last decides what is returned. onCreate must set
 * isEdit and build the camera-idle listener before onMapReady runs, because onMapReady uses isEdit
 * to choose between the saved point and live location updates, and then attaches that listener.
 * The confirm button returns FROM_ keys or validated TO_ keys depending on the "FROM" extra.
 */
package com.quadenor.ui.address

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.quadenor.R
import com.quadenor.databinding.ActivitySaveAddressBinding
import com.quadenor.util.LocaleHelper
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

import java.io.IOException
import java.util.Arrays
import java.util.Locale

/**
 * Map screen for choosing one address; the GoogleApiClient callbacks and LocationListener are
 * implemented with empty bodies, and location fixes arrive through mLocationCallback instead.
 */
class SaveAddressActivity : AppCompatActivity(), OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    LocationListener {
    /**
     * Inflated at the start of onCreate; being lateinit, any access before that throws.
     */
    lateinit var binding: ActivitySaveAddressBinding

    /**
     * Set in onCreate only when the stored language is en, ar or ku; for any other language it
     * stays null.
     */
    var res: Resources? = null
    var context: Context? = null

    private var mGoogleMap: GoogleMap? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null

    var mLocationRequest: LocationRequest? = null
    var FROMCITY_CODE = 111
    var TOCITY_CODE = 222
    /**
     * Request code that onActivityResult matches to recognise the autocomplete result.
     */
    val AUTOCOMPLETE_REQUEST_CODE = 36
    /**
     * Request code that onRequestPermissionsResult matches for the location permission prompt.
     */
    val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * addressLine, lat and longi start empty and are put into the result as they are, so
     * confirming before any geocode or place returns empty strings.
     */
    var addressLine = ""
    var lat = ""
    /**
     * Written only when a geocoder result has a non-null locality, and never put into the result
     * Intent.
     */
    var locality = ""
    /**
     * countrycode is read from the picker once in onCreate; countryName is the raw CountryCode
     * extra, which becomes the text "null" when that extra is absent.
     */
    var countrycode = ""
    var countryName = ""
    var longi = ""
    var name = ""
    var landmark = ""
    var pincode = ""
    var cartId = ""
    var from = ""
    /**
     * geocoder and addresses are shared by setLocationData and mLocationCallback, while the
     * camera-idle listener uses its own locals.
     */
    var geocoder: Geocoder? = null
    var addresses: List<Address>? = null
    /**
     * True only when a usable Latitude extra arrived; onMapReady then centres on the saved point
     * instead of requesting live fixes.
     */
    var isEdit=false

    /**
     * Set only in edit mode; setLocationData unwraps both with !!, so it may run only when isEdit
     * is true.
     */
    var latitude:Double?=null
    var longitude:Double?=null
    /**
     * Wraps the base context with LocaleHelper.onAttach before the activity uses it; a null
     * newBase is passed on as null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }


    /**
     * Builds the screen from the intent extras, wires the buttons, asks for location permission if
     * needed and requests the map, whose onMapReady callback continues the setup later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySaveAddressBinding.inflate(layoutInflater);
        setContentView(binding.root)

        // en sets left-to-right layout, while ar and ku set right-to-left; any other language code
        // leaves both the layout direction and res/context untouched.
        if (LocaleHelper.getLanguage(this).equals("en", true)) {
            context = LocaleHelper.setLocale(this, "en")
            res = context?.resources
            val decor: View = this.getWindow().getDecorView()
            decor.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        }
        else if (LocaleHelper.getLanguage(this).equals("ar", true)) {
            context = LocaleHelper.setLocale(this, "ar")
            res = context?.resources
            val decor: View = this.getWindow().getDecorView()
            decor.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        }
        else if (LocaleHelper.getLanguage(this).equals("ku", true)) {
            context = LocaleHelper.setLocale(this, "ku")
            res = context?.resources
            val decor: View = this.getWindow().getDecorView()
            decor.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        }


        // onMapReady runs later, once the map is ready, and mGoogleMap stays null until then.
        val mapFragment = supportFragmentManager
            .findFragmentById(com.quadenor.R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // The Places SDK must be initialised here, before the autocomplete intent is built in the
        // click listener below.
        Places.initialize(this, resources.getString(com.quadenor.R.string.google_maps_key))
        // "FROM_LOCATION" hides name and three other views, and any other value shows them; with
        // no FROM extra they keep their layout visibility.
        if (intent.hasExtra("FROM")){
            if (intent.getStringExtra("FROM").equals("FROM_LOCATION")) {
                binding.textView65.visibility=View.GONE
                binding.name.visibility=View.GONE
                binding.textView66.visibility=View.GONE
                binding.constraintLayout4.visibility=View.GONE
            } else {
                binding.textView65.visibility=View.VISIBLE
                binding.name.visibility=View.VISIBLE
                binding.textView66.visibility=View.VISIBLE
                binding.constraintLayout4.visibility=View.VISIBLE
            }
        }

        if(intent.hasExtra("Latitude")){

            if(intent.getStringExtra("Latitude")!=null&& !intent.getStringExtra("Latitude").equals("")&& !intent.getStringExtra("Latitude").equals("null")){
                Log.e("latiude1=",intent.getStringExtra("Latitude").toString())
                isEdit=true
                latitude=intent.getStringExtra("Latitude").toString().toDouble()
                longitude=intent.getStringExtra("Longitude").toString().toDouble()
                // toString turns a missing Home or Landmark extra into the visible text "null".
                binding.house.setText(intent.getStringExtra("Home").toString())
                binding.landmark.setText(intent.getStringExtra("Landmark").toString())
              // Name and PhoneNo are filled only when the Name extra exists, so an edit without it
              // leaves those fields empty.
              if (intent.hasExtra("Name")){

                  binding.name.setText(intent.extras?.getString("Name").toString())
                  binding.phoneNo.setText(intent.extras?.getString("PhoneNo").toString())
              }
            } else{
                Log.e("latiude2=",intent.extras?.getString("Latitude").toString())
            }


        }

        binding.back.setOnClickListener {
            finish()
        }

        // Opens the Places autocomplete overlay asking for ID, ADDRESS, NAME and LAT_LNG;
        // onActivityResult relies on LAT_LNG being requested, since it unwraps place.latLng with
        // !!.
        binding.editTextTextPersonName12.setOnClickListener {
            // Set the fields to specify which types of place data to return.
            val fields = Arrays.asList(
                Place.Field.ID, Place.Field.ADDRESS,
                Place.Field.NAME, Place.Field.LAT_LNG
            )

            // Start the autocomplete intent.
            val intent: Intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                .build(this@SaveAddressActivity)
            startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
        }

        // The picker's default comes from the CountryCode extra and the reset applies it, so
        // countrycode below holds that default's dialling code with a plus sign.
        binding.countryCode.setDefaultCountryUsingNameCode(intent.extras?.getString("CountryCode").toString())
        binding.countryCode.resetToDefaultCountry()

        countryName=intent.extras?.getString("CountryCode").toString()
        countrycode=binding.countryCode.selectedCountryCodeWithPlus

        // The confirm button reads the activity's "FROM" extra. For example, with no FROM extra,
        // the null string does not equal "FROM_LOCATION", so the TO_ branch runs and validation
        // applies.
        binding.textView67.setOnClickListener {
            if (intent.getStringExtra("FROM").equals("FROM_LOCATION")) {
                Log.e("result ", "ok")
                val data = Intent()
                // The FROM_ branch returns without validation and without name, phone or country
                // data.
                data.putExtra("FROM_ADDRESS", addressLine)
                data.putExtra("FROM_LATITUDE", lat)
                data.putExtra("FROM_LONGITUDE", longi)
                data.putExtra("FROM_LANDMARK", binding.landmark.text.toString().trim())
                data.putExtra("FROM_HOUSE", binding.house.text.toString().trim())
                setResult(RESULT_OK, data)
                finish()
            }
            else {
                // Nothing is returned and the screen stays open while name or phone is empty.
                if (validateToLocation()) {
                    val data = Intent()
                    Log.e("tooAddrr=",addressLine)
                    data.putExtra("TO_ADDRESS", addressLine)
                    data.putExtra("TO_LATITUDE", lat)
                    data.putExtra("TO_LONGITUDE", longi)
                    data.putExtra("TO_LANDMARK", binding.landmark.text.toString().trim())
                    data.putExtra("TO_HOUSE", binding.house.text.toString().trim())
                    data.putExtra("TO_NAME", binding.name.text.toString().trim())
                    data.putExtra("TO_PHONE", binding.phoneNo.text.toString().trim())
                    data.putExtra("TO_PHONE_CODE_NAME",countryName)
                    data.putExtra("TO_PHONE_CODE",countrycode)
                    Log.e("TAG", "onCreate:COUNTRY_NAME $countryName" )
                    setResult(RESULT_OK, data)
                    finish()
                }
            }
        }

        // On API 23 and above, the prompt is started here only when neither coarse nor fine
        // location has been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                )
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                Log.e("tag", "onMapReady:Location Permission Request")
                checkLocationPermission()
            }
        }

        // The client must exist before onMapReady or onRequestPermissionsResult asks it for
        // updates.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        val mapFragment2 = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment2.getMapAsync(this)

        // Map camera idle listener
        configureCameraIdle()
    }

    /**
     * Checks name first, then phone, and shows a toast only for the first empty one. Only an
     * exactly empty string fails, so whitespace-only input passes and is trimmed later to empty.
     */
    private fun validateToLocation(): Boolean {
        if (binding.name.text.toString().equals("")){
            Toast.makeText(this,"Please enter name",Toast.LENGTH_SHORT).show()
            return false
        }
        if (binding.phoneNo.text.toString().equals("")){
            Toast.makeText(this,"Please enter phone number",Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    /**
     * Built by configureCameraIdle during onCreate and attached in onMapReady, so it must exist
     * before the map becomes ready.
     */
    private var onCameraIdleListener: GoogleMap.OnCameraIdleListener? = null


    /**
     * Camera idle fires after every pan, zoom and animateCamera call, so the address always
     * follows the map centre. On an IOException, or with no result, the previous values stay.
     */
    private fun configureCameraIdle() {
        onCameraIdleListener = GoogleMap.OnCameraIdleListener {
            val geocoder =
                Geocoder(this, Locale(LocaleHelper.getLanguage(this)))
            // mGoogleMap is set in onMapReady before this listener is attached, so it is non-null
            // by the time the listener fires.
            val latLng = mGoogleMap!!.cameraPosition.target
            try {
                // Up to two results are asked for, but only the first is used.
                val addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 2)
                if (addresses != null && addresses.size > 0) {
                    // A null locality keeps the previous locality value.
                    if (addresses[0].locality != null) {
                        locality = addresses[0].locality
                    }
                    lat = latLng.latitude.toString()
                    longi = latLng.longitude.toString()
                    Log.e("location", addresses.toString())
                    Log.e("addressMMM", addresses[0].getAddressLine(0))
                    binding.locationTV.text = addresses[0].getAddressLine(0)
                    addressLine = addresses[0].getAddressLine(0).toString()
                    addresses[0].postalCode
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Geocodes the saved latitude and longitude for a single result, fills locationTV,
     * addressLine, lat and longi, then animates the camera to that point.
     */
    fun setLocationData(){
         var latLng=LatLng(latitude!!,longitude!!)
        geocoder = Geocoder(this, Locale(LocaleHelper.getLanguage(this)))
        try {
            val addresses: List<Address>? = geocoder!!.getFromLocation(
                latLng.latitude,
                latLng.longitude,
                1
            )
            Log.e("tag", "Addresses: $addresses")
            if (addresses != null && !addresses.isEmpty()) {

                binding.locationTV.setText(addresses[0].getAddressLine(0))
                addressLine = addresses[0].getAddressLine(0).toString()
                lat = latLng!!.latitude.toString()
                longi = latLng!!.longitude.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Zoom 15 is used by every camera move in this activity.
        val cameraPosition = CameraPosition.Builder()
            .target(latLng) // Sets the center of the map to location user
            .zoom(15f)
            .build()
        // The camera move is skipped while the map is not ready; the address fields are still
        // filled.
        if (mGoogleMap != null) {
            mGoogleMap!!.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                    cameraPosition
                )
            )
        }

    }

    /**
     * In edit mode this shows only the saved point and starts no location updates. Otherwise it
     * starts fused updates when both coarse and fine are granted, or asks for permission. In both
     * cases it attaches the camera-idle listener.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        if (isEdit){
            setLocationData()
        }
else{
        mLocationRequest = LocationRequest()

        mGoogleMap?.uiSettings?.isScrollGesturesEnabled = true
        mGoogleMap?.uiSettings?.isZoomGesturesEnabled = true

        //Check location permission is granted - if it is, request
        //location updates, otherwise request the permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                // Looper.myLooper() is the main looper here, so fixes are delivered on the UI
                // thread, where binding can be touched.
                mFusedLocationClient?.requestLocationUpdates(
                    mLocationRequest!!, mLocationCallback,
                    Looper.myLooper()!!
                )
            } else {
                Log.e("tag", "onMapReady:Location Permission Request")
                checkLocationPermission()
            }
        } else {
            mFusedLocationClient?.requestLocationUpdates(
                mLocationRequest!!, mLocationCallback,
                Looper.myLooper()!!
            )
        } }
        // Attached after both branches, so every later pan, zoom or animation updates the address,
        // including the animation started by setLocationData.
        mGoogleMap?.setOnCameraIdleListener(onCameraIdleListener)

    }

    /**
     * When neither permission is held, this shows the rationale dialog or prompts directly. When
     * at least one is held, it starts updates at once using mLocationRequest, which onMapReady
     * creates.
     */
    private fun checkLocationPermission() {
        Log.e("tag", "checkLocationPermission: 1 ")
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {

                //Prompt the user once explanation has been shown
                AlertDialog.Builder(this)
                    .setTitle(getString(com.quadenor.R.string.location_permission_needed))
                    .setMessage(getString(com.quadenor.R.string.location_permission_needed_discription))
                    .setPositiveButton(
                        com.quadenor.R.string.ok,
                        DialogInterface.OnClickListener { di, i ->
                            di.dismiss()
                            // After the dialog, only fine location is requested; the direct prompt
                            // below asks for both.
                            ActivityCompat.requestPermissions(
                                this@SaveAddressActivity,
                                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                MY_PERMISSIONS_REQUEST_LOCATION
                            )
                        })
                    .create()
                    .show()
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    this, arrayOf<String>(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        } else {
            mFusedLocationClient!!.requestLocationUpdates(
                mLocationRequest!!, mLocationCallback,
                Looper.myLooper()!!
            )
        }
    }

    /**
     * Each fix is geocoded for up to two results, and the first is shown and stored with the fix.
     * On an IOException, or with no result, the previous values stay. The camera move at the end
     * then fires the camera-idle listener as well.
     */
    var mLocationCallback: LocationCallback = object : LocationCallback() {
        // A fix list that is empty leaves everything unchanged, including the camera.
        override fun onLocationResult(locationResult: LocationResult) {
            if (!locationResult.equals(null)) {
                Log.e("tag", "onLocationResult:Result $locationResult")
                val locationList = locationResult.locations
                // For example, with three fixes the element at index 2 is used.
                if (locationList.size > 0) {
                    //The last location in the list is the newest
                    val location = locationList[locationList.size - 1]
                    Log.e(
                        "MapsActivity",
                        "Location: " + location.latitude + " " + location.longitude
                    )

                    // The geocoder locale follows the app language, so the address line comes back
                    // in that language.
                    val locale = Locale(LocaleHelper.getLanguage(this@SaveAddressActivity))
                    geocoder = Geocoder(this@SaveAddressActivity, locale)

                    try {
                        addresses = geocoder!!.getFromLocation(
                            location.latitude,
                            location.longitude,
                            2
                        )
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // Resetting to null keeps the previous fix's list from being shown for
                        // this fix.
                        addresses = null
                    }

                    Log.e("tag", "Addresses22: $addresses")

                    if (addresses != null && addresses!!.size > 0) {
                        Log.e("tag", "Addresses22LanguageBase: ${addresses?.get(0)?.getAddressLine(0)}")

                        if (addresses?.get(0)?.locality!=null){
                            locality=addresses!![0].locality

                        }
                        Log.e("tag", "loca22: ${addresses?.get(0)?.getAddressLine(0)}")

                        binding.locationTV.text = addresses?.get(0)?.getAddressLine(0)
                        addressLine = addresses?.get(0)?.getAddressLine(0).toString()

                        lat = location.latitude.toString()
                        longi = location.longitude.toString()
                    }

                    //Move the camera to the user's location and zoom in!
                    val center = LatLng(location.latitude, location.longitude)
                    val newZoom = CameraPosition.Builder()
                        .target(center)
                        .zoom(15f)
                        .build()

                    // This runs even when geocoding failed, so the camera still follows the fix.
                    mGoogleMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(newZoom))
                }
            }
        }
    }

    /**
     * Only the first grant result is checked: fine location after the dialog, or coarse location
     * after the direct prompt that asks for both. Both permissions are then re-checked before
     * updates start, and only outside edit mode.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                Log.e("re ", "1")
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("re ", "2")
                    if (ActivityCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                        != PackageManager.PERMISSION_GRANTED
                    ) {

                    } else if (!isEdit) {
                        // Edit mode keeps the saved point, as in onMapReady.
                        mFusedLocationClient!!.requestLocationUpdates(
                            mLocationRequest!!,
                            mLocationCallback,
                            Looper.myLooper()!!
                        )

                        Log.e("re ", "3")
                    }
                } else {
                    // On denial nothing is started, so the map stays where it is and the address
                    // fields keep their values.
                    Log.e("re ", "4")

                    // Permission denied.
                }
                // Returns without calling the superclass for this request code.
                return
            }
        }
    }

    /**
     * Handles only the autocomplete request; any other request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.e("onActivityResult", "uuu")
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK data is expected to carry the Place, so it is unwrapped with !!.
                val place: Place = Autocomplete.getPlaceFromIntent(data!!)

                Log.e(
                    "tag", "Place: " + place.address + " ," + place.latLng!!.latitude + ", "
                            + place.latLng!!.longitude + " , " + place.id
                )

                // The place's own coordinates and address are stored first, before the camera move
                // below.
                lat = place.latLng!!.latitude.toString()
                longi = place.latLng!!.longitude.toString()

                Log.e("address", place.address.toString())
                binding.locationTV.text = place.address.toString()
                addressLine = place.address.toString()
                val center = LatLng(place.latLng!!.latitude, place.latLng!!.longitude)
                val cameraPosition = CameraPosition.Builder()
                    .target(center)
                    .zoom(15f)
                    .build()


                // This camera move fires the camera-idle listener, which replaces addressLine, lat
                // and longi with the geocoded centre whenever a result comes back.
                mGoogleMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // An error status is only logged, so the fields keep their earlier values.
                val status: Status = Autocomplete.getStatusFromIntent(data!!)
                Log.e(
                    "tag",
                    "error msg : " + status.getStatusMessage()
                )
            } else if (resultCode == RESULT_CANCELED) {
                // The user canceled the operation.
                Log.e("tag", "onActivityResult:Cancelled ")
            }

        }


    }

    /**
     * These four callbacks have empty bodies, so connection events and LocationListener fixes have
     * no effect here.
     */
    override fun onConnected(p0: Bundle?) {

    }

    override fun onConnectionSuspended(p0: Int) {

    }

    override fun onConnectionFailed(p0: ConnectionResult) {

    }

    override fun onLocationChanged(p0: Location) {

    }

    override fun onDestroy() {
        // Removes the updates registered with mLocationCallback so that fixes stop arriving after
        // the activity is destroyed.
        mFusedLocationClient?.removeLocationUpdates(mLocationCallback)
        super.onDestroy()
    }
}
