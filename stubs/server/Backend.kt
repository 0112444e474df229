// Local replacement of the app's REST backend (for runs and tests on this machine): the HTTP server,
// request parsing, the envelope, the payment pages, Directions, Remote Config values and admin calls.
package com.quadenor.stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs a JDK HttpServer on a daemon pool of four threads and routes each request by path prefix to
 * the user API table, the admin table, payment pages, stored media, the Directions imitation or
 * the Remote Config JSON. Req reads the body once, and its str method looks up a name in the JSON
 * values first, then the urlencoded form, then plain multipart fields, then the query. API and
 * admin handlers run under the State lock, and envelope wraps either their (message, data) result
 * or the Fail they throw. Handler failures still go out with HTTP status 200, and every exchange
 * is closed in the finally block. start must run before any request is served, and stop clears
 * both the server and the pool so that start can run again.
 */
val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()!!

class Part(val name: String, val fileName: String?, val contentType: String, val bytes: ByteArray) {
    val text get() = String(bytes, Charsets.UTF_8)
}

/** One request: query, JSON, form and multipart values, and the bearer token. */
class Req(ex: HttpExchange, port: Int) {
    val method: String = ex.requestMethod
    val path: String = ex.requestURI.rawPath
    val base = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port")
    val token = ex.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer").trim()
    private val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
    private val body: ByteArray = ex.requestBody.readBytes()
    val query = form(ex.requestURI.rawQuery)
    val form = if (type.startsWith("application/x-www-form-urlencoded")) form(String(body, Charsets.UTF_8)) else emptyMap()
    val parts = if (type.startsWith("multipart/")) multipart() else emptyList()
    val json: JsonObject = if (type.contains("json") || String(body, Charsets.UTF_8).trimStart().startsWith("{")) {
        try { JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject } catch (e: Exception) { throw Fail(1, "Invalid request") }
    } else JsonObject()

    /** The first non-blank value under any of the names; the literal text "null" counts as absent. */
    fun str(vararg names: String): String? = names.firstNotNullOfOrNull { n ->
        val j = json.get(n)?.takeIf { it.isJsonPrimitive }?.asString
        (j ?: form[n] ?: parts.firstOrNull { it.name == n && it.fileName == null }?.text ?: query[n])
            ?.trim()?.takeIf { it.isNotEmpty() && it != "null" }
    }

    fun int(vararg names: String) = str(*names)?.toDoubleOrNull()?.toInt()
    fun num(vararg names: String) = str(*names)?.toDoubleOrNull()
    fun need(name: String, message: String) = str(name) ?: throw Fail(1, message)
    fun file(vararg names: String) = parts.firstOrNull { it.name in names && it.fileName != null && it.bytes.isNotEmpty() }

    private fun form(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val (k, v) = (it.split('=', limit = 2) + "").take(2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    /** multipart/form-data or multipart/mixed; each part named by its Content-Disposition. */
    private fun multipart(): List<Part> {
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1) ?: return emptyList()
        val all = String(body, Charsets.ISO_8859_1)   // one char per byte, so parts keep their bytes
        return all.split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { chunk ->
            val split = chunk.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            val head = chunk.substring(0, split)
            val content = chunk.substring(split + 4).removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            val ct = Regex("(?i)content-type:\\s*([^\\r\\n]+)").find(head)?.groupValues?.get(1)?.trim() ?: "application/octet-stream"
            Part(name, fileName, ct, content.toByteArray(Charsets.ISO_8859_1))
        }
    }
}

object Backend {
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    var port = 8089
        private set

    /** Starts the server in this JVM; false when the port is already held by another process (left as it is). */
    @Synchronized
    fun start(port: Int = 8089): Boolean {
        if (server != null) return true
        val s = try { HttpServer.create(InetSocketAddress(port), 0) } catch (e: BindException) { return false }
        this.port = port
        pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        s.executor = pool
        s.createContext("/") { ex -> handle(ex) }
        s.start()
        server = s
        return true
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
        pool = null
    }

    fun reset() = synchronized(State) { State.reset() }

    private fun handle(ex: HttpExchange) {
        try {
            val req = try { Req(ex, port) } catch (f: Fail) { return json(ex, 200, envelope(f.code, f.message!!, null)) }
            val p = req.path
            when {
                p == "/quadenor/api/user/redirect-zaincash" ->
                    html(ex, 200, "Payment", "<p>Processing your payment&hellip;</p>")
                p.startsWith("/quadenor/api/user/") -> {
                    val route = Api.routes[p.removePrefix("/quadenor/api/user/")]
                    when {
                        route == null -> json(ex, 404, envelope(1, "Not found", null))
                        route.first != req.method -> json(ex, 405, envelope(1, "Method not allowed", null))
                        else -> json(ex, 200, call { route.second(req) })
                    }
                }
                p.startsWith("/admin/") -> {
                    val route = Admin.routes[p.removePrefix("/admin/")]
                    if (route == null) json(ex, 404, envelope(1, "Not found", null)) else json(ex, 200, call { route(req) })
                }
                p.startsWith("/quadenor/pay/") -> payPage(ex, p.removePrefix("/quadenor/pay/"))
                p.startsWith("/quadenor/media/") -> {
                    val m = synchronized(State) { State.media[p.removePrefix("/quadenor/media/")] }
                    if (m == null) json(ex, 404, envelope(1, "Not found", null)) else send(ex, 200, m.first, m.second)
                }
                p == "/maps/api/directions/json" -> json(ex, 200, Directions.route(req.query["origin"], req.query["destination"]))
                p == "/remote-config" -> json(ex, 200, synchronized(State) { State.remoteConfig.deepCopy() })
                else -> json(ex, 404, envelope(1, "Not found", null))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try { json(ex, 500, envelope(1, "Server error: ${e.message}", null)) } catch (ignored: Exception) {}
        } finally {
            ex.close()
        }
    }

    /** Runs a handler under the state lock and wraps its (message, data) answer or its failure. */
    private fun call(handler: () -> Pair<String, Any?>): Map<String, Any?> = try {
        val (message, data) = synchronized(State) { handler() }
        envelope(0, message, data)
    } catch (f: Fail) {
        envelope(f.code, f.message!!, null)
    }

    fun envelope(code: Int, message: String, data: Any?) =
        mapOf("ErrorCode" to code, "Message" to message, "error" to if (code == 0) emptyList() else listOf(message), "Data" to data)

    private fun payPage(ex: HttpExchange, txn: String) {
        val p = synchronized(State) { State.payments.firstOrNull { it.txn == txn } }
            ?: return html(ex, 404, "Payment", "<p>Unknown payment.</p>")
        val link = "/quadenor/api/user/redirect-zaincash?token=${p.token}"
        html(ex, 200, "Payment", "<h3>Pay ${p.amount} IQD</h3><p>Booking QD${1000 + p.bookingId}</p>" +
            "<form method=\"get\" action=\"/quadenor/api/user/redirect-zaincash\"><input type=\"hidden\" name=\"token\" value=\"${p.token}\"/>" +
            "<button type=\"submit\">Pay now</button></form><p><a href=\"$link\">Continue</a></p>")
    }

    private fun html(ex: HttpExchange, status: Int, title: String, body: String) =
        send(ex, status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>$title</title></head><body>$body</body></html>".toByteArray())

    private fun json(ex: HttpExchange, status: Int, value: Any?) =
        send(ex, status, "application/json; charset=utf-8", gson.toJson(value).toByteArray(Charsets.UTF_8))

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }
}

/** Replacement of the Google Directions web service: a straight line between the points, in a few steps. */
object Directions {
    private const val STEPS = 4
    private const val SPEED_KMH = 40.0

    /**
     * Unlike the Google Directions web service, which follows roads and also accepts addresses,
     * this returns one leg along the straight line from origin to destination, cut into four equal
     * steps. Durations assume a fixed 40 km/h, geocoded_waypoints is always empty, and anything
     * other than two numeric lat,lng values gives INVALID_REQUEST.
     */
    fun route(origin: String?, destination: String?): Map<String, Any?> {
        fun point(s: String?) = s?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 2 }
        val a = point(origin)
        val b = point(destination)
        if (a == null || b == null) return mapOf("status" to "INVALID_REQUEST", "error_message" to "origin and destination must be lat,lng", "routes" to emptyList<Any>())
        val pts = (0..STEPS).map { i -> listOf(a[0] + (b[0] - a[0]) * i / STEPS, a[1] + (b[1] - a[1]) * i / STEPS) }
        val steps = (0 until STEPS).map { i ->
            val km = Data.haversine(pts[i][0], pts[i][1], pts[i + 1][0], pts[i + 1][1])
            mapOf("distance" to distance(km), "duration" to duration(km), "start_location" to ll(pts[i]), "end_location" to ll(pts[i + 1]),
                "polyline" to mapOf("points" to encode(listOf(pts[i], pts[i + 1]))), "travel_mode" to "DRIVING",
                "html_instructions" to "Continue for ${distance(km)["text"]}")
        }
        val km = Data.haversine(a[0], a[1], b[0], b[1])
        val leg = mapOf("distance" to distance(km), "duration" to duration(km), "start_location" to ll(a), "end_location" to ll(b),
            "start_address" to origin, "end_address" to destination, "steps" to steps)
        val bounds = mapOf("northeast" to ll(listOf(maxOf(a[0], b[0]), maxOf(a[1], b[1]))), "southwest" to ll(listOf(minOf(a[0], b[0]), minOf(a[1], b[1]))))
        val route = mapOf("summary" to "Direct route", "legs" to listOf(leg), "overview_polyline" to mapOf("points" to encode(pts)),
            "bounds" to bounds, "warnings" to emptyList<Any>(), "waypoint_order" to emptyList<Any>())
        return mapOf("status" to "OK", "geocoded_waypoints" to emptyList<Any>(), "routes" to listOf(route))
    }

    private fun ll(p: List<Double>) = mapOf("lat" to p[0], "lng" to p[1])
    private fun distance(km: Double) = mapOf("value" to Math.round(km * 1000),
        "text" to if (km < 1) "${Math.round(km * 1000)} m" else "%.1f km".format(java.util.Locale.US, km))
    private fun duration(km: Double) = (km / SPEED_KMH * 3600).let { s -> mapOf("value" to Math.round(s), "text" to "${maxOf(1, Math.round(s / 60))} mins") }

    /** Google's encoded polyline format. */
    fun encode(points: List<List<Double>>): String {
        val sb = StringBuilder()
        var lastLat = 0L
        var lastLng = 0L
        fun put(v: Long) {
            var x = if (v < 0) (v shl 1).inv() else v shl 1
            while (x >= 0x20) { sb.append(((0x20L or (x and 0x1f)) + 63).toInt().toChar()); x = x shr 5 }
            sb.append((x + 63).toInt().toChar())
        }
        for (p in points) {
            val lat = Math.round(p[0] * 1e5)
            val lng = Math.round(p[1] * 1e5)
            put(lat - lastLat); put(lng - lastLng)
            lastLat = lat; lastLng = lng
        }
        return sb.toString()
    }
}

/** Admin calls for runs and tests: approvals, account state, driver and trip progress, bid offers, config. */
object Admin {
    private fun user(r: Req) = r.int("user_id")?.let { State.users[it] } ?: throw Fail(1, "User not found")
    private fun booking(r: Req) = r.int("booking_id", "id")?.let { State.booking(it) } ?: throw Fail(1, "Booking not found")

    val routes: Map<String, (Req) -> Pair<String, Any?>> = mapOf(
        "reset" to { _ -> State.reset(); "State cleared" to null },
        "state" to { _ -> "State" to State.dump() },
        "approveBusiness" to { r ->
            val u = user(r)
            if (u.accountType != "1") throw Fail(1, "Not a business account")
            u.verified = true
            "Business approved" to u.details()
        },
        "deactivateUser" to { r -> user(r).let { it.active = false; "Account deactivated" to it.details() } },
        "activateUser" to { r -> user(r).let { it.active = true; "Account activated" to it.details() } },
        "assignDriver" to { r ->
            val b = booking(r)
            if (b.status !in listOf(2, 3, 7, 8)) throw Fail(1, "A driver cannot be assigned to this booking now")
            b.driverName = r.need("driver_name", "driver_name is required")
            b.driverNumber = r.str("driver_number").orEmpty()
            b.vehicleNo = r.str("vehicle_no").orEmpty()
            State.setStatus(b, 7, "Driver assigned", "${b.driverName} will handle your booking ${b.displayId}")
            "Driver assigned" to b.json()
        },
        "startTrip" to { r ->
            val b = booking(r)
            if (b.status != 7 && b.status != 3) throw Fail(1, "The booking has no assigned driver")
            State.setStatus(b, 5, "Trip started", "Your booking ${b.displayId} is in progress")
            "Trip started" to b.json()
        },
        "completeTrip" to { r ->
            val b = booking(r)
            if (b.status != 5) throw Fail(1, "The booking is not in progress")
            State.setStatus(b, 1, "Booking completed", "Your booking ${b.displayId} is completed")
            "Trip completed" to b.json()
        },
        "respondBid" to { r ->
            val bid = r.str("bid_id", "service_id")?.let { State.bid(it) } ?: throw Fail(1, "Bid not found")
            if (bid.status != 2 && bid.status != 9) throw Fail(1, "The bid is closed")
            val name = r.need("name", "name is required")
            val amount = r.num("amount", "bid_amount")?.toLong()?.takeIf { it > 0 } ?: throw Fail(1, "amount must be a positive number")
            val id = State.next().toString()
            val image = r.str("image") ?: "${r.base}/quadenor/media/driver-$id.png".also { State.media["driver-$id.png"] = "image/png" to avatar(name) }
            bid.responds += Respond(id, name, image, amount, r.str("phone", "driver_number").orEmpty(), r.str("vehicle_no").orEmpty())
            bid.status = 9
            State.notify(bid.userId, 2, "New offer on your bid", "$name offered $amount IQD for ${bid.displayId}")
            "Response added" to bid.json()
        },
        "remoteConfig" to { r ->
            if (r.json.size() > 0) r.json.entrySet().forEach { State.remoteConfig.add(it.key, it.value) }
            (r.form + r.query).forEach { (k, v) -> State.remoteConfig.addProperty(k, v) }
            "Remote config updated" to State.remoteConfig.deepCopy()
        }
    )

    /** A plain 64x64 PNG in a colour taken from the name, served as the driver's picture. */
    private fun avatar(name: String): ByteArray {
        val img = java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val rgb = name.hashCode() and 0x7f7f7f or 0x404040
        for (x in 0 until 64) for (y in 0 until 64) img.setRGB(x, y, rgb)
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }.toByteArray()
    }
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: 8089
    if (!Backend.start(port)) {
        System.err.println("Port $port is already in use; not started.")
        return
    }
    println("Backend replacement listening on http://127.0.0.1:$port/quadenor/api/")
    CountDownLatch(1).await()
}
