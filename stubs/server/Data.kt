// Local replacement of the app's REST backend (for runs and tests on this machine): the data tables
// it serves (cities, sizes, truck types, vehicles, texts) and the price rules computed from them.
package com.quadenor.stubs.server

import kotlin.math.asin
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Holds fixed tables of cities, border destinations, home sizes, desk bands, truck and tow types,
 * car brands and models, fare constants and display texts, and computes fares from them. Distances
 * use the haversine formula on city coordinates with a 6371 km radius, and iqd rounds every fare
 * up to the next multiple of 250. deliverFare first requires the destination to appear in the
 * from-city's deliverRoutes list. Vehicle 1 is allowed only when both slugs are "bhagdad"; vehicle
 * 2 gives the flat CITY_FARE within one city, or INTERCITY_BASE plus 40 per rounded km between
 * cities. Weight above 5 kg adds 250 per kg, so 7 kg within one city by vehicle 2 costs 6000 + 500
 * = 6500.
 */
class City(val id: Int, val name: String, val slug: String, val lat: Double, val lng: Double)
class Villa(val id: Int, val name: String, val base: Int, val perKm: Int)
class DeskBand(val id: Int, val name: String, val minDesks: Int, val maxDesks: Int, val base: Int, val perKm: Int)
class TruckType(val id: Int, val name: String, val type: String, val base: Int, val perKm: Int, val perDay: Int)
class Brand(val id: Int, val name: String)
class CarModel(val id: Int, val brandId: Int, val name: String, val heavy: Boolean)
class TowType(val id: Int, val name: String, val base: Int, val perKm: Int)

object Data {
    val cities = listOf(
        City(1, "Baghdad", "bhagdad", 33.3152, 44.3661), City(2, "Basra", "basra", 30.5085, 47.7804),
        City(3, "Erbil", "erbil", 36.1911, 44.0092), City(4, "Mosul", "mosul", 36.3400, 43.1300),
        City(5, "Najaf", "najaf", 32.0259, 44.3462), City(6, "Karbala", "karbala", 32.6160, 44.0249),
        City(7, "Kirkuk", "kirkuk", 35.4681, 44.3922), City(8, "Sulaymaniyah", "sulaymaniyah", 35.5613, 45.4306),
        City(9, "Duhok", "duhok", 36.8669, 42.9503)
    )

    /** Deliver-an-item routes: from-city id to the destination city ids served from it. */
    val deliverRoutes = mapOf(
        1 to listOf(1, 2, 3, 4, 5, 6, 7, 8, 9), 2 to listOf(1, 2, 5, 6), 3 to listOf(1, 3, 4, 7, 8, 9),
        4 to listOf(1, 3, 4, 9), 5 to listOf(1, 2, 5, 6), 6 to listOf(1, 2, 5, 6),
        7 to listOf(1, 3, 7, 8), 8 to listOf(1, 3, 7, 8), 9 to listOf(1, 3, 4, 9)
    )

    val borderCities = listOf(
        City(101, "Amman", "amman", 31.9539, 35.9106), City(102, "Damascus", "damascus", 33.5138, 36.2765),
        City(103, "Beirut", "beirut", 33.8938, 35.5018), City(104, "Kuwait City", "kuwait-city", 29.3759, 47.9774),
        City(105, "Riyadh", "riyadh", 24.7136, 46.6753), City(106, "Tehran", "tehran", 35.6892, 51.3890),
        City(107, "Istanbul", "istanbul", 41.0082, 28.9784), City(108, "Mersin", "mersin", 36.8121, 34.6415)
    )

    /** Cross-border routes: Iraqi from-city id to the foreign city ids served from it. */
    val borderRoutes = mapOf(
        1 to listOf(101, 102, 103, 104, 105, 106), 2 to listOf(104, 105, 106),
        3 to listOf(106, 107, 108), 4 to listOf(102, 107, 108), 9 to listOf(107, 108)
    )

    val villas = listOf(
        Villa(1, "Apartment (1-2 rooms)", 50000, 1000), Villa(2, "House (3 rooms)", 75000, 1250),
        Villa(3, "House (4-5 rooms)", 100000, 1500), Villa(4, "Villa (6+ rooms)", 150000, 2000)
    )

    val desks = listOf(
        DeskBand(1, "1-5 desks", 1, 5, 40000, 1000), DeskBand(2, "6-10 desks", 6, 10, 70000, 1250),
        DeskBand(3, "11-20 desks", 11, 20, 120000, 1500), DeskBand(4, "21-50 desks", 21, 50, 220000, 2000),
        DeskBand(5, "More than 50 desks", 51, Int.MAX_VALUE, 350000, 2500)
    )

    val trucks = listOf(
        TruckType(1, "Pickup", "1 Ton", 15000, 500, 60000), TruckType(2, "Box Truck", "3 Ton", 25000, 750, 100000),
        TruckType(3, "Medium Truck", "7 Ton", 40000, 1000, 150000), TruckType(4, "Heavy Truck", "15 Ton", 60000, 1500, 250000),
        TruckType(5, "Trailer", "25 Ton", 90000, 2000, 350000)
    )

    val towTypes = listOf(TowType(1, "Drag", 15000, 750), TowType(2, "Carry", 25000, 1000))

    val brands = listOf(Brand(1, "Toyota"), Brand(2, "Hyundai"), Brand(3, "Kia"), Brand(4, "Nissan"), Brand(5, "Chevrolet"), Brand(6, "Mercedes-Benz"))
    val models = listOf(
        CarModel(11, 1, "Corolla", false), CarModel(12, 1, "Camry", false), CarModel(13, 1, "Land Cruiser", true), CarModel(14, 1, "Hilux", true),
        CarModel(21, 2, "Elantra", false), CarModel(22, 2, "Sonata", false), CarModel(23, 2, "Tucson", true),
        CarModel(31, 3, "Cerato", false), CarModel(32, 3, "Sportage", true), CarModel(33, 3, "Sorento", true),
        CarModel(41, 4, "Sunny", false), CarModel(42, 4, "Altima", false), CarModel(43, 4, "Patrol", true),
        CarModel(51, 5, "Cruze", false), CarModel(52, 5, "Tahoe", true), CarModel(61, 6, "C-Class", false), CarModel(62, 6, "E-Class", false)
    )

    const val HEAVY_CAR_SURCHARGE = 5000
    const val BIKE_FARE = 3000            // vehicle_type 1, inside Baghdad only
    const val CITY_FARE = 6000            // vehicle_type 2, same city
    const val INTERCITY_BASE = 10000      // vehicle_type 2, between cities, plus INTERCITY_PER_KM
    const val INTERCITY_PER_KM = 40
    const val FREE_WEIGHT_KG = 5.0
    const val PER_EXTRA_KG = 250
    const val BID_LOW = 0.8               // bid budget bounds around the computed price
    const val BID_HIGH = 1.2

    /** Great-circle distance in km. */
    fun haversine(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(a))
    }

    /** Prices are whole IQD, rounded up to 250. */
    fun iqd(x: Double): Long = (ceil(x / 250.0) * 250).toLong()

    fun cityKm(a: City, b: City) = Math.round(haversine(a.lat, a.lng, b.lat, b.lng))

    /** Deliver-an-item fare for a city pair, vehicle type and weight; null when the route or vehicle is not offered. */
    fun deliverFare(from: City, to: City, vehicle: Int, weightKg: Double): Long? {
        if (to.id !in deliverRoutes[from.id].orEmpty()) return null
        val base = when {
            vehicle == 1 -> if (from.slug == "bhagdad" && to.slug == "bhagdad") BIKE_FARE.toDouble() else return null
            vehicle != 2 -> return null
            from.id == to.id -> CITY_FARE.toDouble()
            else -> INTERCITY_BASE + INTERCITY_PER_KM * cityKm(from, to).toDouble()
        }
        return iqd(base + maxOf(0.0, weightKg - FREE_WEIGHT_KG) * PER_EXTRA_KG)
    }

    val about = "We connect customers with trusted drivers and trucks across Iraq. Deliver an item across town, " +
        "move your home or office, call a tow truck, or post a moving-goods or truck-rental request and choose " +
        "among the offers drivers send you. Cross-border freight to neighbouring countries is quoted on request."

    val terms = "1. You must give correct pickup and drop-off details and be reachable on your phone number.\n" +
        "2. Prices shown before booking are estimates from the distance and the service chosen; the final amount is the one on your booking.\n" +
        "3. A booking can be cancelled free of charge while it is pending. Once a driver is assigned it can no longer be cancelled in the app.\n" +
        "4. Prohibited, dangerous or illegal goods may not be sent. Hazardous cross-border cargo needs the declared commodity type.\n" +
        "5. Online payments are processed by the payment provider; a booking paid online is confirmed once the payment is completed.\n" +
        "6. Business accounts get rent-a-truck and cross-border services after their company is verified."

    val privacy = "We collect your name, phone number, email address, company name and the addresses you book with, " +
        "to provide the service, contact you and the driver about your booking, and send you notifications. " +
        "Your live trip location is shared with you while a booking is in progress. We do not sell your data. " +
        "You can ask us to delete your account at any time through Contact admin."

    val help = "Need help with a booking? Open Bookings to follow its status, or My bids to see the offers drivers sent. " +
        "For anything else use Contact admin from the menu and our team will call you back."

    val faqs = listOf(
        "How is the price calculated?" to "From the distance between the pickup and drop-off points and the service options you choose, such as the villa size, desk count or truck type.",
        "Can I cancel a booking?" to "Yes, while it is pending. Open the booking from Bookings and tap Cancel.",
        "How do bids work?" to "For moving goods and truck rental you post a budget range. Drivers answer with their price and you accept the offer you like.",
        "Which payment methods are accepted?" to "Cash on delivery or online payment.",
        "Why can't I see rent a truck or cross borders?" to "These services are for verified business accounts. Register as a business and wait for approval.",
        "How do I track my driver?" to "When your booking is in progress open it from Bookings and tap Track."
    )

    val banners = listOf(
        mapOf("id" to 1, "title" to "Move with ease", "description" to "Home and office moves priced by distance.", "image" to ""),
        mapOf("id" to 2, "title" to "Name your price", "description" to "Post a moving-goods request and compare offers.", "image" to "")
    )

    val serviceNames = mapOf("1" to "Deliver an Item", "2" to "Home Move", "3" to "Office Move", "4" to "Tow Truck", "5" to "Moving Goods", "6" to "Rent a Truck")
    val bookingStatusNames = mapOf(0 to "Rejected", 1 to "Completed", 2 to "Pending", 3 to "Driver accepted", 4 to "Blocked",
        5 to "In progress", 6 to "Cancelled", 7 to "Driver assigned", 8 to "Driver rejected")
    val bidStatusNames = bookingStatusNames + mapOf(3 to "Bid approved", 7 to "Request approved", 9 to "Bidding in progress")
}
