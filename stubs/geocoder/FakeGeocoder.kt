// Local replacement of the platform's geocoding service behind Android's Geocoder (for runs and tests
// on this machine; Robolectric's own Geocoder answers nothing), installed as a Robolectric shadow by
// src/test/resources/robolectric.properties: a reverse lookup answers one address, the named place
// nearest the point (else the coordinates); a name lookup answers the named places that contain the text.
package com.quadenor.stubs.geocoder

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

@Implements(Geocoder::class)
class FakeGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        val near = PLACES.entries.firstOrNull { Math.abs(it.value.first - latitude) + Math.abs(it.value.second - longitude) < 0.01 }
        return listOf(address(near?.key ?: String.format(Locale.US, "%.4f, %.4f", latitude, longitude), latitude, longitude))
    }

    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<Address> =
        PLACES.filterKeys { it.contains(locationName, true) }.map { address(it.key, it.value.first, it.value.second) }.take(maxResults)

    companion object {
        val PLACES = mapOf(
            "14 Street, Al Mansour, Baghdad" to (33.3152 to 44.3661),
            "Palestine Street, Baghdad" to (33.3406 to 44.4313),
            "Al Ashar, Basra" to (30.5085 to 47.7804)
        )

        private fun address(line: String, lat: Double, lng: Double) =
            Address(Locale.US).apply { setAddressLine(0, line); latitude = lat; longitude = lng; locality = line.substringAfterLast(", ") }
    }
}
