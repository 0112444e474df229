// A small replacement of the Places SDK's Place for this app's host here, Robolectric: the Places SDK
// is not served. A place found by Android's Geocoder, holding the fields that were asked for.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place internal constructor(
    val id: String?,
    val name: String?,
    val address: String?,
    val latLng: LatLng?
) {
    enum class Field { ID, ADDRESS, NAME, LAT_LNG }
}
