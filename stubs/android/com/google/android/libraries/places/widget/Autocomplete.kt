// A small replacement of the Places SDK's Autocomplete for this app's host here, Robolectric: the
// Places SDK is not served. It builds the intent for AutocompleteActivity (a Geocoder search) and
// reads the Place or Status it returns.
package com.google.android.libraries.places.widget

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

class Autocomplete private constructor() {

    class IntentBuilder(private val mode: AutocompleteActivityMode, private val fields: List<Place.Field>) {
        fun build(context: Context): Intent =
            Intent(context, AutocompleteActivity::class.java)
                .putExtra(EXTRA_MODE, mode.name)
                .putExtra(EXTRA_FIELDS, fields.map { it.name }.toTypedArray())
    }

    companion object {
        internal const val EXTRA_MODE = "places/mode"
        internal const val EXTRA_FIELDS = "places/fields"
        internal const val EXTRA_PLACE = "places/place"
        internal const val PLACE_ID = "id"
        internal const val PLACE_NAME = "name"
        internal const val PLACE_ADDRESS = "address"
        internal const val PLACE_LATITUDE = "latitude"
        internal const val PLACE_LONGITUDE = "longitude"
        internal const val EXTRA_STATUS = "places/status"

        /** The place of a RESULT_OK result. */
        @JvmStatic
        fun getPlaceFromIntent(intent: Intent): Place {
            val place = requireNotNull(intent.getBundleExtra(EXTRA_PLACE)) { "Intent expected to contain a Place" }
            val latLng = if (place.containsKey(PLACE_LATITUDE)) {
                LatLng(place.getDouble(PLACE_LATITUDE), place.getDouble(PLACE_LONGITUDE))
            } else {
                null
            }
            return Place(place.getString(PLACE_ID), place.getString(PLACE_NAME), place.getString(PLACE_ADDRESS), latLng)
        }

        /** The status of a RESULT_ERROR result. */
        @JvmStatic
        fun getStatusFromIntent(intent: Intent): Status {
            @Suppress("DEPRECATION")
            return requireNotNull(intent.getParcelableExtra<Status>(EXTRA_STATUS)) { "Intent expected to contain a Status" }
        }
    }
}
