// Local replacement of the app's REST backend (for runs and tests on this machine): the in-memory
// state it keeps (users, OTPs, tokens, bookings, bids, payments, notifications) and its JSON views.
package com.quadenor.stubs.server

import com.google.gson.JsonObject
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A failed call: answered as the envelope with this ErrorCode and message. */
class Fail(val code: Int, message: String) : Exception(message)

const val INACTIVE_MESSAGE = "Your account has been deactivated. Please contact the admin."

class User(val id: Int, val countryCode: String, val phone: String) {
    var otp: String? = null
    var otpExpires = 0L
    val tokens = mutableSetOf<String>()
    var deviceToken = ""
    var deviceType = ""
    var firstName = ""
    var lastName = ""
    var email = ""
    var companyName = ""
    var password = ""
    var accountType: String? = null        // null until registered, then "0" individual or "1" business
    var verified = false
    var existingIndividual = false
    var image = ""
    var active = true

    fun details() = mapOf(
        "id" to id, "user_id" to id, "first_name" to firstName, "last_name" to lastName, "email" to email,
        "phone" to phone, "countryCode" to countryCode, "country_code" to countryCode, "image" to image,
        "company_name" to companyName, "account_type" to accountType, "is_verified" to verified,
        "is_existing_individual" to existingIndividual
    )
}

class Address(val address: String, val house: String, val landmark: String, val latitude: String, val longitude: String) {
    fun json() = mapOf("address" to address, "house" to house, "landmark" to landmark, "latitude" to latitude, "longitude" to longitude)
}

class Booking(
    val id: Int, val userId: Int, val serviceType: String, val amount: Long, val paymentMethod: Int, val paidBy: Int,
    val date: String, val from: Address, val to: Address, val request: JsonObject, val bidId: String? = null
) {
    val seq = State.next()
    val displayId = "QD${1000 + id}"
    var status = 2
    var paid = false
    var driverName = ""
    var driverNumber = ""
    var vehicleNo = ""

    fun json() = mapOf(
        "id" to id, "booking_id" to displayId, "service_type" to serviceType, "amount" to amount.toString(),
        "date" to date, "booking_status" to status, "from_address" to from.json(), "to_address" to to.json(),
        "driver_name" to driverName, "driver_number" to driverNumber, "vehicle_no" to vehicleNo,
        "payment_method" to paymentMethod, "paid_by" to paidBy, "is_paid" to paid,
        "payment_status" to if (paid) "paid" else "unpaid"
    )
}

class Respond(val id: String, val name: String, val image: String, val amount: Long, val phone: String, val vehicleNo: String) {
    var accepted = false
    var rejected = false

    fun json() = mapOf(
        "id" to id, "name" to name, "image" to image, "bid_amount" to amount.toString(), "bidAmount" to amount.toString(),
        "amount" to amount.toString(), "phone" to phone, "vehicle_no" to vehicleNo,
        "isAccept" to accepted, "is_accept" to accepted, "isReject" to rejected, "is_reject" to rejected
    )
}

class Bid(
    val id: String, val userId: Int, val kind: String, val min: Double, val max: Double, val distance: String,
    val date: String, val from: Address, val to: Address, val request: JsonObject
) {
    val seq = State.next()
    val displayId = "BD${1000 + id.toInt()}"
    var status = 2
    val responds = mutableListOf<Respond>()

    fun json() = mapOf(
        "id" to id, "booking_id" to displayId, "service_type" to kind, "bidding_status" to status, "date" to date,
        "responds_count" to responds.count { !it.rejected }, "min_amount" to min, "max_amount" to max,
        "distance" to distance, "from_address" to from.json(), "to_address" to to.json(),
        "responds" to responds.map { it.json() }
    )
}

class Payment(val txn: String, val token: String, val bookingId: Int, val amount: Long) {
    var status = "pending"   // pending, failed (checked and unpaid), paid
}

class Notice(val id: Int, val userId: Int, val title: String, val message: String, val type: Int, val time: String) {
    fun json() = mapOf("id" to id, "title" to title, "message" to message, "type" to type, "time" to time)
}

class CrossBorder(val id: Int, val userId: Int, val request: JsonObject, val created: String)

/**
 * Stand-in of the online billing service: asked whether a transaction was paid, it answers unpaid.
 * Nothing in the server or the app sets [paid]; only test code flips it, by reflection.
 */
object PaymentStandIn {
    @Volatile
    private var paid = false

    fun isPaid(txn: String): Boolean = txn.isNotEmpty() && paid
}

object State {
    private val random = SecureRandom()
    val users = linkedMapOf<Int, User>()
    val bookings = mutableListOf<Booking>()
    val bids = mutableListOf<Bid>()
    val payments = mutableListOf<Payment>()
    val notices = mutableListOf<Notice>()
    val crossBorders = mutableListOf<CrossBorder>()
    /** Remote Config as set for the current release (versionCode 1): no update is asked for. */
    val remoteConfig = JsonObject().apply { addProperty("android_min_version", 1); addProperty("android_max_version", 1) }
    val media = mutableMapOf<String, Pair<String, ByteArray>>()   // name to (content type, bytes)
    private var counter = 0

    fun next() = ++counter

    @Synchronized
    fun reset() {
        users.clear(); bookings.clear(); bids.clear(); payments.clear(); notices.clear(); crossBorders.clear()
        remoteConfig.entrySet().map { it.key }.forEach { remoteConfig.remove(it) }
        remoteConfig.addProperty("android_min_version", 1); remoteConfig.addProperty("android_max_version", 1)
        media.clear(); counter = 0
    }

    fun hex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(java.util.Locale.US, it) }
    fun otp() = "%04d".format(java.util.Locale.US, random.nextInt(10000))
    fun now(pattern: String = "dd-MM-yyyy hh:mm a"): String = SimpleDateFormat(pattern, Locale.US).format(Date())

    fun byToken(token: String): User? = if (token.isEmpty()) null else users.values.firstOrNull { token in it.tokens }

    fun notify(userId: Int, type: Int, title: String, message: String) {
        notices += Notice(next(), userId, title, message, type, now())
    }

    fun booking(id: Int) = bookings.firstOrNull { it.id == id }
    fun bid(id: String) = bids.firstOrNull { it.id == id }

    /** Creates the pending online payment of a booking and answers its page URL. */
    fun payment(booking: Booking, base: String): String {
        val p = payments.firstOrNull { it.bookingId == booking.id } ?: Payment(hex(8), hex(16), booking.id, booking.amount).also { payments += it }
        return "$base/quadenor/pay/${p.txn}"
    }

    fun recentActivity(userId: Int): String? {
        val b = bookings.filter { it.userId == userId }.maxByOrNull { it.seq }
        val d = bids.filter { it.userId == userId }.maxByOrNull { it.seq }
        return when {
            b != null && (d == null || b.seq > d.seq) -> "${Data.serviceNames[b.serviceType]} #${b.displayId} - ${Data.bookingStatusNames[b.status]}"
            d != null -> "${Data.serviceNames[d.kind]} bid #${d.displayId} - ${Data.bidStatusNames[d.status]}"
            else -> null
        }
    }

    /** Moves a booking on; a booking made from a bid carries its bid along (in progress, completed). */
    fun setStatus(b: Booking, status: Int, title: String, message: String) {
        b.status = status
        b.bidId?.let { bid(it) }?.let { if (status == 5 || status == 1) it.status = status }
        notify(b.userId, 1, title, message)
    }

    fun dump() = mapOf(
        "users" to users.values.map { it.details() + mapOf("active" to it.active, "otp" to it.otp, "tokens" to it.tokens.size, "device_token" to it.deviceToken) },
        "bookings" to bookings.map { it.json() + mapOf("user_id" to it.userId, "bid_id" to it.bidId, "request" to it.request) },
        "bids" to bids.map { it.json() + mapOf("user_id" to it.userId, "request" to it.request) },
        "payments" to payments.map { mapOf("txn" to it.txn, "token" to it.token, "booking_id" to it.bookingId, "amount" to it.amount, "status" to it.status) },
        "notifications" to notices.map { it.json() + mapOf("user_id" to it.userId) },
        "cross_borders" to crossBorders.map { mapOf("id" to it.id, "user_id" to it.userId, "created" to it.created, "request" to it.request) },
        "remote_config" to remoteConfig
    )
}
