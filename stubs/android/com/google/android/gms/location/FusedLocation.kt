// A plain stand-in of the fused location provider (play-services-location) for this app's host here,
// Robolectric, where the real provider needs the Play services app. It is fed by Android's
// LocationManager: its GPS and network providers, and their last known fixes. Tests feed it with
// shadowOf(locationManager).simulateLocation(location) (or setLastKnownLocation before the request).
package com.google.android.gms.location

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient =
        FusedLocationProviderClient(activity)
}

class FusedLocationProviderClient internal constructor(context: Context) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private val registrations = HashMap<LocationCallback, android.location.LocationListener>()

    /**
     * Registers the callback with each of the GPS and network providers that exist (a callback
     * registered again replaces its earlier registration), and hands it the newest last known fix at
     * once if there is one. Results arrive on the looper (the calling thread's when null).
     */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        val target = looper ?: Looper.myLooper() ?: Looper.getMainLooper()
        registrations.remove(callback)?.let { locationManager.removeUpdates(it) }
        val listener = android.location.LocationListener { location -> callback.onLocationResult(LocationResult(listOf(location))) }
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { it in locationManager.allProviders }
        try {
            for (provider in providers) {
                locationManager.requestLocationUpdates(provider, 0L, 0f, listener, target)
            }
            registrations[callback] = listener
            val last = providers.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (last != null) {
                Handler(target).post {
                    if (registrations[callback] === listener) listener.onLocationChanged(last)
                }
            }
        } catch (e: SecurityException) {
            locationManager.removeUpdates(listener)
            return Tasks.forException(e)
        }
        return Tasks.forResult<Void>(null)
    }

    /** Stops the updates registered for the callback; an unknown callback is ignored. */
    fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        registrations.remove(callback)?.let { locationManager.removeUpdates(it) }
        return Tasks.forResult<Void>(null)
    }
}

/** A request for location updates; this stand-in passes every fix the providers report. */
class LocationRequest

open class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {
    }
}

class LocationResult internal constructor(
    /** The fixes of this result, oldest first. */
    val locations: List<Location>
) {
    val lastLocation: Location? get() = locations.lastOrNull()
}

interface LocationListener {
    fun onLocationChanged(location: Location)
}
