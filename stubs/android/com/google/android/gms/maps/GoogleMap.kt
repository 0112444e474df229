// A plain stand-in of the Google Maps SDK's map (play-services-maps) for this app's host here,
// Robolectric, where the real renderer needs the Play services app. It draws nothing: it records the
// markers, polylines and camera, and calls the camera-idle listener after each camera move. Tests read
// them through SupportMapFragment.googleMap: markers, polylines, cameraPosition.
package com.google.android.gms.maps

import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.tan

class GoogleMap internal constructor(private val view: View) {

    val uiSettings = UiSettings()

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM)
        private set

    private var onCameraIdleListener: OnCameraIdleListener? = null

    private val markerList = ArrayList<Marker>()
    private val polylineList = ArrayList<Polyline>()

    /** Every marker added, in order (test-facing). */
    val markers: List<Marker> get() = markerList

    /** Every polyline added, in order (test-facing). */
    val polylines: List<Polyline> get() = polylineList

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        onCameraIdleListener = listener
    }

    fun animateCamera(update: CameraUpdate) {
        animateCamera(update, 0, null)
    }

    /** Moves the camera at once; the callback's onFinish and the idle listener follow on the main thread. */
    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) {
        val metrics = view.resources.displayMetrics
        val width = if (view.width > 0) view.width else metrics.widthPixels
        val height = if (view.height > 0) view.height else metrics.heightPixels
        cameraPosition = update.resolve(cameraPosition, width, height, metrics.density)
        Handler(Looper.getMainLooper()).post {
            callback?.onFinish()
            onCameraIdleListener?.onCameraIdle()
        }
    }

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(checkNotNull(options.position) { "position" }, options.icon)
        markerList.add(marker)
        return marker
    }

    fun addPolyline(options: PolylineOptions): Polyline {
        val polyline = Polyline(ArrayList(options.points), options.color, options.width)
        polylineList.add(polyline)
        return polyline
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    interface CancelableCallback {
        fun onFinish()

        fun onCancel()
    }

    internal companion object {
        const val MIN_ZOOM = 2f
        const val MAX_ZOOM = 21f
    }
}

class UiSettings internal constructor() {
    var isScrollGesturesEnabled = true
    var isZoomGesturesEnabled = true
    var isZoomControlsEnabled = false
}

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

/** A camera change, resolved against the current camera and the map's size in pixels. */
class CameraUpdate internal constructor(
    internal val resolve: (current: CameraPosition, width: Int, height: Int, density: Float) -> CameraPosition
)

object CameraUpdateFactory {
    @JvmStatic
    fun newCameraPosition(cameraPosition: CameraPosition): CameraUpdate =
        CameraUpdate { _, _, _, _ -> cameraPosition }

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate =
        CameraUpdate { _, _, _, _ -> CameraPosition(latLng, zoom.coerceIn(GoogleMap.MIN_ZOOM, GoogleMap.MAX_ZOOM)) }

    /** Centres the bounds at the largest zoom that fits them inside the map less the padding (Web Mercator, 256 dp tiles). */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraUpdate =
        CameraUpdate { _, width, height, density ->
            val tile = 256.0 * density
            val lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude + 360.0) % 360.0
            val latSpan = mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)
            fun fit(pixels: Int, fraction: Double): Double =
                if (fraction <= 0.0) GoogleMap.MAX_ZOOM.toDouble() else log2(max(pixels - 2 * padding, 1) / tile / fraction)
            val zoom = min(fit(width, lngSpan / 360.0), fit(height, latSpan / (2 * PI)))
            CameraPosition(bounds.center, zoom.toFloat().coerceIn(GoogleMap.MIN_ZOOM, GoogleMap.MAX_ZOOM))
        }

    private fun mercator(latitude: Double): Double {
        val lat = latitude.coerceIn(-85.05112878, 85.05112878) * PI / 180
        return ln(tan(PI / 4 + lat / 2))
    }
}
