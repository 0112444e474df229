package com.quadenor

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadenor.stubs.server.Backend
import com.quadenor.stubs.server.State
import com.quadenor.util.PreferenceHelper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * What the tests share: the backend replacement (started once in this JVM, emptied per test), the
 * main looper run until a condition holds (network answers arrive from other threads), calls to
 * the server's admin part, and a logged-in user made through the server's own login endpoints.
 */
object TestSupport {
    const val SERVER = "http://localhost:8089"

    /** Starts the backend replacement if needed and clears its state. */
    fun server() {
        Backend.start(8089)
        post("/admin/reset")
    }

    /** Runs the main looper until [condition] holds, or fails after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 15000, what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** POSTs form fields to the server and answers its JSON envelope. */
    fun post(path: String, vararg fields: Pair<String, Any?>): JsonObject {
        val con = URL(SERVER + path).openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        val body = fields.joinToString("&") { (k, v) -> k + "=" + java.net.URLEncoder.encode(v?.toString() ?: "", "UTF-8") }
        con.outputStream.use { it.write(body.toByteArray()) }
        return con.inputStream.use { Gson().fromJson(it.reader(), JsonObject::class.java) }
    }

    /** POSTs a JSON body to an app endpoint, as the given user's token. */
    fun api(path: String, json: String, token: String? = null): JsonObject {
        val con = URL("$SERVER/quadenor/api/user/$path").openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        con.setRequestProperty("Content-Type", "application/json")
        if (token != null) con.setRequestProperty("Authorization", "Bearer $token")
        con.outputStream.use { it.write(json.toByteArray()) }
        return con.inputStream.use { Gson().fromJson(it.reader(), JsonObject::class.java) }
    }

    /**
     * Logs a user in through the server's resendOtp and validateOtp, registers them when new, and
     * stores the keys the OTP screen stores. Answers the user id.
     */
    fun loginAs(phone: String = "7501234567", firstName: String = "Sara", business: Boolean = false): Int {
        val otp = api("resendOtp", """{"phone_number":"$phone","country_code":"+964"}""").getAsJsonObject("Data")
        val userId = otp.get("user_id").asInt
        val valid = api("validateOtp", """{"user_id":"$userId","otp":"${State.users[userId]!!.otp}","device_type":"android"}""")
            .getAsJsonObject("Data")
        val token = valid.get("token").asString
        if (valid.get("is_new_user").asBoolean) {
            api("registerUser", """{"user_id":"$userId","first_name":"$firstName","last_name":"Test","email":"$phone@example.com",
                "companyName":"${if (business) "Sara Freight" else ""}","code":"+964","phoneNumber":"$phone",
                "account_type":"${if (business) 1 else 0}","password":"secret1","password_confirmation":"secret1"}""", token)
        }
        PreferenceHelper(RuntimeEnvironment.getApplication())
            .putString("USER_ID", userId.toString())
            .putString("USER_TOKEN", token)
            .putString("USER_MOBILENUMER", phone)
            .putString("USER_COUNTRYCODE", "+964")
            .putString("USER_COUNTRYNAME_CODE", "IQ")
            .putBoolean("IS_LOGEDIN", true)
        return userId
    }
}
