// Local replacement of the app's REST backend (for runs and tests on this machine): the endpoints of
// ApiService under /quadenor/api/user/, each answering (message, data) or failing with a Fail.
package com.quadenor.stubs.server


object Api {
    private const val OTP_MINUTES = 10
    private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

    /** The caller: by bearer token, else by the id parameter the endpoint carries (a user who has logged in). */
    private fun Req.user(idParam: String? = null): User {
        val u = State.byToken(token)
            ?: idParam?.let { int(it) }?.let { State.users[it] }?.takeIf { token.isEmpty() && it.tokens.isNotEmpty() }
            ?: throw Fail(2, "Please log in to continue")
        if (!u.active) throw Fail(5, INACTIVE_MESSAGE)
        return u
    }

    private fun Req.member(): User = user().also { if (it.accountType == null) throw Fail(1, "Please complete your registration") }

    private fun Req.business(): User = member().also {
        if (it.accountType != "1" || !it.verified) throw Fail(1, "This service is available to verified business accounts only")
    }

    private fun Req.address(prefix: String) = Address(
        str("${prefix}address").orEmpty(), str("${prefix}house").orEmpty(), str("${prefix}landmark").orEmpty(),
        str("${prefix}lat", "${prefix}latitude").orEmpty(), str("${prefix}long", "${prefix}longitude").orEmpty()
    )

    /** Whole km between from_* and to_* (or the camelCase keys), or null when a coordinate is missing. */
    private fun Req.km(): Long? {
        val c = listOf(num("from_lat", "fromLat"), num("from_long", "fromLong"), num("to_lat", "toLat"), num("to_long", "toLong"))
        if (c.any { it == null }) return null
        return Math.round(Data.haversine(c[0]!!, c[1]!!, c[2]!!, c[3]!!))
    }

    private fun price(amount: Long, km: Long?, min: Double = 0.0, max: Double = 0.0) =
        mapOf("amount" to amount.toString(), "distance" to (km ?: 0).toString(), "minimum_amount" to min, "maximum_amount" to max)

    private val NO_PRICE = price(0, 0)

    private fun bounds(amount: Long, km: Long?) = price(amount, km, Data.iqd(amount * Data.BID_LOW).toDouble(), Data.iqd(amount * Data.BID_HIGH).toDouble())

    private fun Req.villa() = str("villa_id")?.toIntOrNull()?.let { id -> Data.villas.firstOrNull { it.id == id } }
    private fun Req.desk() = int("desk_id")?.let { id -> Data.desks.firstOrNull { it.id == id } }
        ?: int("deskCount")?.let { n -> Data.desks.firstOrNull { n in it.minDesks..it.maxDesks } }
    private fun Req.truck() = int("truck_type_id")?.let { id -> Data.trucks.firstOrNull { it.id == id } }
    private fun Req.tow() = int("truck_type")?.let { id -> Data.towTypes.firstOrNull { it.id == id } }
    private fun Req.city(key: String, list: List<City>) = int(key)?.let { id -> list.firstOrNull { it.id == id } }
    private fun Req.paymentMethod(default: Int? = null): Int =
        (int("payment_method") ?: default)?.takeIf { it == 1 || it == 2 } ?: throw Fail(1, "Please select a payment method")

    private fun homePrice(v: Villa, km: Long) = Data.iqd(v.base + v.perKm * km.toDouble())
    private fun deskPrice(d: DeskBand, km: Long) = Data.iqd(d.base + d.perKm * km.toDouble())
    private fun goodsPrice(t: TruckType, km: Long) = Data.iqd(t.base + t.perKm * km.toDouble())
    private fun rentPrice(t: TruckType, days: Int) = Data.iqd(t.perDay * days.toDouble())   // by days: the app asks bounds before the distance is read
    private fun Req.towPrice(t: TowType, km: Long): Long {
        val heavy = str("model_id")?.toIntOrNull()?.let { id -> Data.models.firstOrNull { it.id == id }?.heavy } == true
        return Data.iqd(t.base + t.perKm * km.toDouble() + if (heavy) Data.HEAVY_CAR_SURCHARGE else 0)
    }

    private fun Req.deliverPrice(): Long {
        val from = city("from_city_id", Data.cities) ?: throw Fail(1, "Please select the pickup city")
        val to = city("to_city_id", Data.cities) ?: throw Fail(1, "Please select the destination city")
        val vehicle = int("vehicle_type") ?: throw Fail(1, "Please select a vehicle type")
        if (to.id !in Data.deliverRoutes[from.id].orEmpty()) throw Fail(1, "Delivery from ${from.name} to ${to.name} is not available")
        val weight = str("weight")?.let { it.toDoubleOrNull()?.takeIf { w -> w >= 0 } ?: throw Fail(1, "Please enter a valid weight") } ?: 0.0
        return Data.deliverFare(from, to, vehicle, weight) ?: throw Fail(1, "This vehicle type is only available for deliveries inside Baghdad")
    }

    /** Stores a pending booking; online payment answers its payment page. */
    private fun Req.book(u: User, service: String, amount: Long, pm: Int, paidBy: Int, to: Address = address("to_")): Pair<String, Any?> {
        val date = listOfNotNull(str("pickup_date"), str("pickup_time")).joinToString(" ").ifEmpty { State.now() }
        val b = Booking(State.bookings.size + 1, u.id, service, amount, pm, paidBy, date, address("from_"), to, json.deepCopy())
        State.bookings += b
        State.notify(u.id, 1, "Booking placed", "Your ${Data.serviceNames[service]} booking ${b.displayId} is pending")
        return if (pm == 2) "Booking created. Please complete the payment" to mapOf("payment_url" to State.payment(b, base))
        else "Booking created successfully" to mapOf("payment_url" to null)
    }

    private fun Req.bid(u: User, kind: String, price: Long, km: String, to: Address): Pair<String, Any?> {
        val min = num("minimum_amount") ?: throw Fail(1, "Please enter the minimum amount")
        val max = num("maximum_amount") ?: throw Fail(1, "Please enter the maximum amount")
        if (min <= 0 || min >= max) throw Fail(1, "The minimum amount must be less than the maximum amount")
        if (min < Data.iqd(price * Data.BID_LOW) || max > Data.iqd(price * Data.BID_HIGH))
            throw Fail(1, "Your budget must be between ${Data.iqd(price * Data.BID_LOW)} and ${Data.iqd(price * Data.BID_HIGH)} IQD")
        val bid = Bid((State.bids.size + 1).toString(), u.id, kind, min, max, km, State.now("dd-MM-yyyy"), address("from_"), to, json.deepCopy())
        State.bids += bid
        State.notify(u.id, 2, "Bid posted", "Your ${Data.serviceNames[kind]} request ${bid.displayId} is waiting for offers")
        return "Your request has been posted. Drivers will send their offers" to mapOf("payment_url" to null)
    }

    private fun list(items: List<Pair<Int, String>>) = items.map { mapOf("id" to it.first, "name" to it.second) }
    private fun cities(items: List<City>) = items.map { mapOf("id" to it.id, "name" to it.name, "slug" to it.slug) }
    private fun page(text: String, title: String) = "Success" to mapOf("id" to 1, "title" to title, "description" to text)

    private fun get(h: (Req) -> Pair<String, Any?>) = "GET" to h
    private fun post(h: (Req) -> Pair<String, Any?>) = "POST" to h

    val routes: Map<String, Pair<String, (Req) -> Pair<String, Any?>>> = mapOf(
        "resendOtp" to post { r ->
            val phone = r.str("phone_number").orEmpty().filter { it.isDigit() }.trimStart('0')
            if (phone.length !in 6..15) throw Fail(1, "Please enter a valid phone number")
            val cc = r.str("country_code")?.let { "+" + it.filter { c -> c.isDigit() } }?.takeIf { it.length > 1 } ?: throw Fail(1, "Please select a country code")
            val u = State.users.values.firstOrNull { it.phone == phone && it.countryCode == cc }
                ?: User(State.users.size + 1, cc, phone).also { State.users[it.id] = it }
            if (!u.active) throw Fail(5, INACTIVE_MESSAGE)
            u.otp = State.otp()
            u.otpExpires = System.currentTimeMillis() + OTP_MINUTES * 60_000L
            "OTP sent successfully" to mapOf("user_id" to u.id)
        },
        "validateOtp" to post { r ->
            val u = r.int("user_id")?.let { State.users[it] } ?: throw Fail(1, "User not found")
            val otp = r.need("otp", "Please enter the OTP")
            if (!u.active) throw Fail(5, INACTIVE_MESSAGE)
            if (u.otp == null || System.currentTimeMillis() > u.otpExpires) throw Fail(1, "The OTP has expired. Please request a new one")
            if (otp != u.otp) throw Fail(1, "Invalid OTP")
            u.otp = null
            u.deviceType = r.str("device_type").orEmpty()
            u.deviceToken = r.str("device_token").orEmpty()
            val token = State.hex(16).also { u.tokens += it }
            val isNew = u.accountType == null
            "OTP verified successfully" to u.details() + mapOf(
                "token" to token, "access_token" to token, "is_new_user" to isNew, "is_registered" to !isNew, "user" to u.details()
            )
        },
        "registerUser" to post { r ->
            val u = r.user("user_id")
            val phone = r.str("phoneNumber")?.filter { it.isDigit() }?.trimStart('0')
            val code = r.str("code")?.let { "+" + it.filter { c -> c.isDigit() } }
            if (r.int("user_id")?.let { it != u.id } == true || phone != null && phone != u.phone || code != null && code != u.countryCode)
                throw Fail(1, "The account details do not match your login")
            val first = r.need("first_name", "Please enter your first name")
            val last = r.need("last_name", "Please enter your last name")
            val email = r.need("email", "Please enter your email")
            if (!EMAIL.matches(email)) throw Fail(1, "Please enter a valid email")
            if (State.users.values.any { it.id != u.id && it.email.equals(email, true) }) throw Fail(1, "This email is already registered")
            val type = r.str("account_type")?.takeIf { it == "0" || it == "1" } ?: throw Fail(1, "Please select an account type")
            val company = r.str("companyName", "company_name")
            if (type == "1" && company == null) throw Fail(1, "Please enter your company name")
            if (type == "0" && u.accountType == "1") throw Fail(1, "This account is already a business account")
            val password = r.str("password").orEmpty()
            if (password != r.str("password_confirmation").orEmpty()) throw Fail(1, "The passwords do not match")
            u.firstName = first; u.lastName = last; u.email = email; u.password = password
            if (type == "1") {
                u.existingIndividual = u.accountType == "0"
                if (u.accountType != "1") u.verified = false
                u.companyName = company!!
            } else u.verified = true
            u.accountType = type
            val message = if (type == "1" && !u.verified) "Registered successfully. Your business account is waiting for approval" else "Registered successfully"
            message to mapOf("user" to u.details(), "account_type" to type, "is_verified" to u.verified)
        },
        "updateProfile" to post { r ->
            val u = r.member()
            val name = r.str("name")?.split(' ', limit = 2)
            val first = r.str("first_name") ?: name?.get(0)
            val last = r.str("last_name") ?: name?.getOrNull(1)
            val email = r.str("email")
            if (r.parts.any { it.name == "first_name" } && first == null) throw Fail(1, "Please enter your first name")
            if (r.parts.any { it.name == "email" } && email == null) throw Fail(1, "Please enter your email")
            if (email != null && !EMAIL.matches(email)) throw Fail(1, "Please enter a valid email")
            if (email != null && State.users.values.any { it.id != u.id && it.email.equals(email, true) }) throw Fail(1, "This email is already registered")
            first?.let { u.firstName = it }; last?.let { u.lastName = it }; email?.let { u.email = it }
            r.str("device_type")?.let { u.deviceType = it }
            r.file("image", "profile_image", "photo")?.let { f ->
                val ext = f.fileName?.substringAfterLast('.', "")?.takeIf { it.length in 1..4 } ?: "jpg"
                val key = "user-${u.id}-${State.next()}.$ext"
                State.media[key] = f.contentType to f.bytes
                u.image = "${r.base}/quadenor/media/$key"
            }
            "Profile updated successfully" to u.details()
        },
        "dashboard" to get { r ->
            val u = State.byToken(r.token)
            if (u != null && !u.active) throw Fail(5, INACTIVE_MESSAGE)
            "Success" to mapOf(
                "user" to u?.takeIf { it.accountType != null }?.details(), "account_type" to u?.accountType,
                "is_verified" to u?.accountType?.let { u.verified }, "recent_activity" to u?.let { State.recentActivity(it.id) },
                "banners" to Data.banners
            )
        },
        "getabout" to get { _ -> page(Data.about, "About us") },
        "gettermsAndConditions" to get { _ -> page(Data.terms, "Terms and conditions") },
        "getprivacyPolicy" to get { _ -> page(Data.privacy, "Privacy policy") },
        "gethelpAndSupport" to get { _ ->
            "Success" to mapOf("help" to mapOf("description" to Data.help), "faqs" to Data.faqs.map { mapOf("question" to it.first, "answer" to it.second) })
        },
        "logout" to post { r ->
            State.byToken(r.token)?.let { it.tokens -= r.token; it.deviceToken = "" }
            "Logged out successfully" to null
        },
        "getcityListDeliverAnItem" to get { _ -> "Success" to mapOf("from_cities" to cities(Data.cities), "to_cities" to cities(Data.cities)) },
        "gettoCityListDeliverAnItem" to post { r ->
            val from = r.city("from_city_id", Data.cities) ?: throw Fail(1, "Please select a valid city")
            "Success" to cities(Data.cities.filter { it.id in Data.deliverRoutes[from.id].orEmpty() })
        },
        "getcityListAll" to get { _ -> "Success" to cities(Data.cities) },
        "getfromcityListCrossBorder" to get { _ -> "Success" to cities(Data.cities.filter { it.id in Data.borderRoutes }) },
        "gettocityListCrossBorder" to post { r ->
            val from = r.city("from_city_id", Data.cities)?.takeIf { it.id in Data.borderRoutes } ?: throw Fail(1, "Please select a valid city")
            "Success" to cities(Data.borderCities.filter { it.id in Data.borderRoutes[from.id]!! })
        },
        "getvillaListHomeMove" to get { _ -> "Success" to list(Data.villas.map { it.id to it.name }) },
        "getdeskListOfficeMove" to get { _ -> "Success" to list(Data.desks.map { it.id to it.name }) },
        "getbrandList" to get { _ -> "Success" to list(Data.brands.map { it.id to it.name }) },
        "getmodelList" to post { r ->
            val brand = r.int("brand_id")?.let { id -> Data.brands.firstOrNull { it.id == id } } ?: throw Fail(1, "Please select a valid brand")
            "Success" to list(Data.models.filter { it.brandId == brand.id }.map { it.id to it.name })
        },
        "gettruckTypesListMovingGoods" to get { _ -> "Success" to Data.trucks.map { mapOf("id" to it.id, "name" to it.name, "type" to it.type) } },
        "gettruckTypesListRentATruck" to get { _ -> "Success" to Data.trucks.map { mapOf("id" to it.id, "name" to "${it.name} (${it.type})", "type" to it.type) } },
        "gettruckTypeListAll" to get { _ -> "Success" to Data.trucks.map { mapOf("id" to it.id, "name" to "${it.name} (${it.type})", "type" to it.type) } },
        "getvillaPriceHomeMove" to post { r ->
            val km = r.km()
            if (km == null) "Success" to NO_PRICE
            else "Success" to price(homePrice(r.villa() ?: throw Fail(1, "Please select a villa size"), km), km)
        },
        "getdeskPriceOfficeMove" to post { r ->
            val km = r.km()
            if (km == null) "Success" to NO_PRICE
            else "Success" to price(deskPrice(r.desk() ?: throw Fail(1, "Please select the number of desks"), km), km)
        },
        "getcityPriceDeliverAnItem" to post { r ->
            val from = r.city("from_city_id", Data.cities)
            val to = r.city("to_city_id", Data.cities)
            "Success" to price(r.deliverPrice(), if (from != null && to != null) Data.cityKm(from, to) else null)
        },
        "getTruckPriceTowTruck" to post { r ->
            val t = r.tow() ?: throw Fail(1, "Please select a truck type")
            val km = r.km()
            "Success" to if (km == null) NO_PRICE else price(r.towPrice(t, km), km)
        },
        "getgoodsPriceMovingGoods" to post { r ->
            val t = r.truck() ?: throw Fail(1, "Please select a truck type")
            val km = r.km()
            "Success" to if (km == null) NO_PRICE else bounds(goodsPrice(t, km), km)
        },
        "gettruckPriceRentATruck" to post { r ->
            val t = r.truck()
            val days = r.str("days")
            if (t == null || days == null) "Success" to NO_PRICE
            else {
                val d = days.toIntOrNull()?.takeIf { it > 0 } ?: throw Fail(1, "Please enter a valid number of days")
                val km = r.num("distance") ?: 0.0
                "Success" to bounds(rentPrice(t, d), Math.round(km))
            }
        },
        "storeDeliverAnItem" to post { r ->
            val u = r.member()
            val amount = r.deliverPrice()
            if (r.km() == null) throw Fail(1, "Please select the pickup and drop-off locations")
            r.need("pickup_date", "Please select a pickup date")
            r.need("receiver_name", "Please enter the receiver's name")
            r.need("receiver_phone", "Please enter the receiver's phone number")
            r.book(u, "1", amount, r.paymentMethod(), r.int("paid_by") ?: 0)
        },
        "storeHomeMove" to post { r ->
            val u = r.member()
            val v = r.villa() ?: throw Fail(1, "Please select a villa size")
            val km = r.km() ?: throw Fail(1, "Please select the pickup and drop-off locations")
            r.need("pickup_date", "Please select a pickup date")
            r.book(u, "2", homePrice(v, km), r.paymentMethod(), r.int("paid_by") ?: 1)
        },
        "storeOfficeMove" to post { r ->
            val u = r.business()
            val d = r.desk() ?: throw Fail(1, "Please select the number of desks")
            val km = r.km() ?: throw Fail(1, "Please select the pickup and drop-off locations")
            r.need("pickup_date", "Please select a pickup date")
            r.book(u, "3", deskPrice(d, km), r.paymentMethod(), r.int("paid_by") ?: 1)
        },
        "storeTowTruck" to post { r ->
            val u = r.member()
            val t = r.tow() ?: throw Fail(1, "Please select a truck type")
            r.int("brand_id")?.takeIf { id -> Data.brands.any { it.id == id } } ?: throw Fail(1, "Please select the car brand")
            val km = r.km() ?: throw Fail(1, "Please select the pickup and drop-off locations")
            r.book(u, "4", r.towPrice(t, km), r.paymentMethod(1), r.int("paid_by") ?: 0)
        },
        "storeMovingGoods" to post { r ->
            val u = r.member()
            val t = r.truck() ?: throw Fail(1, "Please select a truck type")
            val km = r.km() ?: throw Fail(1, "Please select the pickup and drop-off locations")
            r.bid(u, "5", goodsPrice(t, km), km.toString(), r.address("to_"))
        },
        "storeRentATruck" to post { r ->
            val u = r.business()
            val t = r.truck() ?: throw Fail(1, "Please select a truck type")
            val days = r.str("days")?.toIntOrNull()?.takeIf { it > 0 } ?: throw Fail(1, "Please enter a valid number of days")
            if (r.num("from_lat") == null || r.num("from_long") == null) throw Fail(1, "Please select the pickup location")
            r.need("start_date", "Please select a start date")
            r.bid(u, "6", rentPrice(t, days), r.str("distance") ?: "0", Address("", "", "", "", ""))
        },
        "storeCrossBorder" to post { r ->
            val u = r.business()
            val from = r.city("from_city_id", Data.cities)?.takeIf { it.id in Data.borderRoutes } ?: throw Fail(1, "Please select the city of origin")
            val to = r.city("to_city_id", Data.borderCities) ?: throw Fail(1, "Please select the destination city")
            if (to.id !in Data.borderRoutes[from.id]!!) throw Fail(1, "Transport from ${from.name} to ${to.name} is not available")
            r.truck() ?: throw Fail(1, "Please select a truck type")
            r.int("no_of_trucks")?.takeIf { it > 0 } ?: throw Fail(1, "Please enter the number of trucks")
            r.need("address", "Please select the pickup location")
            r.need("pickup_date", "Please select a pickup date")
            val c = CrossBorder(State.crossBorders.size + 1, u.id, r.json.deepCopy(), State.now())
            State.crossBorders += c
            State.notify(u.id, 1, "Cross border request received", "Your request from ${from.name} to ${to.name} was received. We will contact you with a quote")
            "Your cross border request has been submitted. We will contact you with a quote" to mapOf("payment_url" to null)
        },
        "bookingList" to get { r ->
            val u = r.user()
            "Success" to State.bookings.filter { it.userId == u.id }.sortedByDescending { it.seq }.map { it.json() }
        },
        "cancelBooking" to post { r ->
            val u = r.user()
            val b = r.int("service_id")?.let { State.booking(it) }?.takeIf { it.userId == u.id } ?: throw Fail(1, "Booking not found")
            if (b.status != 2) throw Fail(1, "Only a pending booking can be cancelled")
            State.setStatus(b, 6, "Booking cancelled", "Your booking ${b.displayId} has been cancelled")
            "Booking cancelled successfully" to null
        },
        "biddingList" to get { r ->
            val u = r.user()
            "Success" to State.bids.filter { it.userId == u.id }.sortedByDescending { it.seq }.map { it.json() }
        },
        "statusUpdateBid" to post { r ->
            val u = r.user()
            val bid = r.str("service_id")?.let { State.bid(it) }?.takeIf { it.userId == u.id } ?: throw Fail(1, "Bid not found")
            val res = r.str("respond_id")?.let { id -> bid.responds.firstOrNull { it.id == id } } ?: throw Fail(1, "Offer not found")
            when (r.int("status")) {
                1 -> {
                    val booking = State.bookings.firstOrNull { it.bidId == bid.id }
                    if (res.accepted && booking != null) {   // the same acceptance again
                        val url = if (booking.paymentMethod == 2 && !booking.paid) State.payment(booking, r.base) else null
                        return@post "Bid accepted successfully" to mapOf("payment_url" to url)
                    }
                    if (bid.status != 9 || res.rejected) throw Fail(1, "This offer can no longer be accepted")
                    val pm = r.paymentMethod()
                    bid.responds.forEach { it.accepted = it === res; it.rejected = it !== res }
                    bid.status = 3
                    val b = Booking(State.bookings.size + 1, u.id, bid.kind, res.amount, pm, r.int("paid_by") ?: 0, bid.date,
                        bid.from, bid.to, bid.request, bid.id)
                    b.driverName = res.name; b.driverNumber = res.phone; b.vehicleNo = res.vehicleNo; b.status = 7
                    State.bookings += b
                    State.notify(u.id, 2, "Offer accepted", "You accepted ${res.name}'s offer of ${res.amount} IQD for ${bid.displayId}")
                    State.notify(u.id, 1, "Booking placed", "Your ${Data.serviceNames[bid.kind]} booking ${b.displayId} is confirmed with ${res.name}")
                    "Bid accepted successfully" to mapOf("payment_url" to if (pm == 2) State.payment(b, r.base) else null)
                }
                0 -> {
                    if (res.accepted || bid.status != 9) throw Fail(1, "This offer can no longer be rejected")
                    res.rejected = true
                    if (bid.responds.none { !it.rejected }) bid.status = 2
                    State.notify(u.id, 2, "Offer rejected", "You rejected ${res.name}'s offer for ${bid.displayId}")
                    "Bid rejected successfully" to mapOf("payment_url" to null)
                }
                else -> throw Fail(1, "Invalid status")
            }
        },
        "notificationList" to get { r ->
            val u = r.user("userId")
            "Success" to State.notices.filter { it.userId == u.id }.sortedByDescending { it.id }.map { it.json() }
        },
        "redirectOnlinePayment" to post { r ->
            val p = r.str("token")?.let { t -> State.payments.firstOrNull { it.token == t } } ?: throw Fail(1, "Invalid payment token")
            val b = State.booking(p.bookingId)!!
            if (p.status != "paid" && PaymentStandIn.isPaid(p.txn)) {
                p.status = "paid"; b.paid = true
                State.notify(b.userId, 1, "Payment received", "Payment of ${p.amount} IQD for ${b.displayId} was received")
            }
            if (p.status == "paid") return@post "Payment successful" to mapOf("booking_id" to b.displayId, "amount" to p.amount.toString())
            if (p.status == "pending") {
                p.status = "failed"
                State.notify(b.userId, 1, "Payment not completed", "The payment for ${b.displayId} was not completed")
            }
            throw Fail(1, "Payment not completed. Your booking ${b.displayId} remains unpaid")
        }
    )
}
