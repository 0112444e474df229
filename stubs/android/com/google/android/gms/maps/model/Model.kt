// A plain stand-in of the Google Maps SDK's model classes (play-services-maps) for this app's host
// here, Robolectric, where the real map renderer needs the Play services app. Plain values that the
// stand-in GoogleMap records.
package com.google.android.gms.maps.model

class LatLng(latitude: Double, longitude: Double) {
    /** Clamped to [-90, 90]. */
    @JvmField
    val latitude: Double = latitude.coerceIn(-90.0, 90.0)

    /** Wrapped into [-180, 180). */
    @JvmField
    val longitude: Double =
        if (longitude >= -180.0 && longitude < 180.0) longitude else ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0

    override fun equals(other: Any?): Boolean =
        other is LatLng && latitude.toBits() == other.latitude.toBits() && longitude.toBits() == other.longitude.toBits()

    override fun hashCode(): Int = 31 * latitude.hashCode() + longitude.hashCode()

    override fun toString(): String = "lat/lng: ($latitude,$longitude)"
}

class LatLngBounds(
    @JvmField val southwest: LatLng,
    @JvmField val northeast: LatLng
) {
    /** The middle point; across the antimeridian when the bounds wrap. */
    val center: LatLng
        get() {
            val lat = (southwest.latitude + northeast.latitude) / 2
            val east = northeast.longitude
            val west = southwest.longitude
            val lng = if (west <= east) (west + east) / 2 else (west + east + 360) / 2
            return LatLng(lat, lng)
        }

    override fun equals(other: Any?): Boolean =
        other is LatLngBounds && southwest == other.southwest && northeast == other.northeast

    override fun hashCode(): Int = 31 * southwest.hashCode() + northeast.hashCode()

    override fun toString(): String = "LatLngBounds{southwest=$southwest, northeast=$northeast}"

    /** Grows the smallest bounds around the included points, taking the shorter way in longitude. */
    class Builder {
        private var south = Double.POSITIVE_INFINITY
        private var north = Double.NEGATIVE_INFINITY
        private var west = Double.NaN
        private var east = Double.NaN

        fun include(point: LatLng): Builder {
            south = minOf(south, point.latitude)
            north = maxOf(north, point.latitude)
            val lng = point.longitude
            if (west.isNaN()) {
                west = lng
                east = lng
            } else if (!contains(lng)) {
                if (((west - lng) + 360.0) % 360.0 < ((lng - east) + 360.0) % 360.0) west = lng else east = lng
            }
            return this
        }

        private fun contains(lng: Double): Boolean =
            if (west <= east) lng in west..east else lng >= west || lng <= east

        fun build(): LatLngBounds {
            check(!west.isNaN()) { "no included points" }
            return LatLngBounds(LatLng(south, west), LatLng(north, east))
        }
    }
}

class CameraPosition(
    @JvmField val target: LatLng,
    @JvmField val zoom: Float
) {
    override fun equals(other: Any?): Boolean = other is CameraPosition && target == other.target && zoom == other.zoom

    override fun hashCode(): Int = 31 * target.hashCode() + zoom.hashCode()

    override fun toString(): String = "CameraPosition{target=$target, zoom=$zoom}"

    class Builder {
        private var target: LatLng? = null
        private var zoom = 0f

        fun target(location: LatLng): Builder {
            target = location
            return this
        }

        fun zoom(zoom: Float): Builder {
            this.zoom = zoom
            return this
        }

        fun build(): CameraPosition = CameraPosition(checkNotNull(target) { "target" }, zoom)
    }
}

/** An image for a marker or a line cap, named by its drawable resource. */
class BitmapDescriptor internal constructor(val resourceId: Int)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(resourceId: Int): BitmapDescriptor = BitmapDescriptor(resourceId)
}

class MarkerOptions {
    var position: LatLng? = null
        private set
    var icon: BitmapDescriptor? = null
        private set

    fun position(latlng: LatLng): MarkerOptions {
        position = latlng
        return this
    }

    fun icon(iconDescriptor: BitmapDescriptor?): MarkerOptions {
        icon = iconDescriptor
        return this
    }
}

/** A marker on the map; moving it sets its position. */
class Marker internal constructor(
    var position: LatLng,
    val icon: BitmapDescriptor?
)

class PolylineOptions {
    private val pointList = ArrayList<LatLng>()
    val points: List<LatLng> get() = pointList
    var color: Int = 0xff000000.toInt()
        private set
    var width: Float = 10f
        private set

    fun addAll(points: Iterable<LatLng>): PolylineOptions {
        pointList.addAll(points)
        return this
    }

    fun color(color: Int): PolylineOptions {
        this.color = color
        return this
    }

    fun width(width: Float): PolylineOptions {
        this.width = width
        return this
    }
}

/** A line on the map; its ends are plain (butt) until a cap is set. */
class Polyline internal constructor(
    val points: List<LatLng>,
    val color: Int,
    val width: Float
) {
    var startCap: Cap = Cap()
    var endCap: Cap = Cap()
}

/** A plain (butt) end of a line; CustomCap draws an image there. */
open class Cap

class CustomCap(
    @JvmField val bitmapDescriptor: BitmapDescriptor,
    @JvmField val refWidth: Float
) : Cap()
