/*
 * Follows an online delivery payment through PaymentWebviewActivity twice for the same booking.
 * The first attempt runs while the server's payment class reports unpaid, the second after setPaid
 * flips its flag by reflection. payOn replays what the WebView would do: it loads the page,
 * follows the redirect link found in it and finishes both pages, then returns the screen and its
 * result dialog. tearDown resets the flag, so later tests start unpaid.
 */
package com.quadenor.services

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.quadenor.TestSupport
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.paymentWebview.PaymentWebviewActivity
import com.quadenor.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PaymentTest {

    @get:Rule
    val spinners = RealSpinners()

    @Before
    fun setUp() {
        TestSupport.server()
        TestSupport.loginAs()
    }

    @After
    fun tearDown() = setPaid(false)

    /**
     * Sets the payment stand-in's private `paid` by reflection, in the class loader the running
     * server was started from (its worker threads inherit it; another test class may have started it).
     */
    private fun setPaid(paid: Boolean) {
        // first throws if no thread has that name, that is, if the server is not running.
        val worker = Thread.getAllStackTraces().keys.first { it.name == "backend-stub" }
        // Class.forName with the worker's loader reaches the static field the server itself reads.
        // setBoolean with a null receiver works only because the field is static.
        Class.forName("com.quadenor.stubs.server.PaymentStandIn", true, worker.contextClassLoader)
            .getDeclaredField("paid").apply { isAccessible = true }.setBoolean(null, paid)
    }

    /** Opens the payment screen, lets its page reach the server's redirect, and answers the dialog shown. */
    private fun payOn(open: Intent): Pair<PaymentWebviewActivity, AlertDialog> {
        val url = open.getStringExtra("URL")!!
        val pay = start(PaymentWebviewActivity::class.java, open)
        val web = pay.binding.webView
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // The shadow WebView does not fetch content, so the test reads the page over HTTP. It
        // takes the first href as the redirect and prefixes the server base onto that relative
        // link.
        val page = URL(url).readText()
        val redirect = TestSupport.SERVER + Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect))   // loaded by the screen, so only once
        assertEquals(redirect, shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.onPageFinished(web, url)            // the payment page itself posts nothing
        shadowOf(web).webViewClient.onPageFinished(web, redirect)
        // The result dialog appears after the server answers, so the wait polls the latest
        // dialog's type.
        until("the payment result") { ShadowDialog.getLatestDialog() is AlertDialog }
        return pay to ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.shows()

    @Test
    fun payADeliveryOnlineStaysUnpaidUntilTheStandInIsPaid() {
        val deliver = openDeliver()
        fillDelivery(deliver)
        payWith(R.id.online)
        until("the payment screen") { shadowOf(deliver).peekNextStartedActivity() != null }
        val open = shadowOf(deliver).nextStartedActivity
        assertEquals(PaymentWebviewActivity::class.java.name, open.component!!.className)

        val (first, unpaid) = payOn(open)
        // The message is passed as the assertion text, so a failure shows what the dialog said.
        assertTrue(unpaid.message(), unpaid.message().contains("remains unpaid"))
        assertFalse(bookings().single().asJsonObject.get("is_paid").asBoolean)
        unpaid.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // OK on the unpaid result closes the payment screen.
        until("closed") { first.isFinishing }

        // Only now is the flag set. The same intent is reused, so the second attempt pays the
        // existing booking.
        setPaid(true)
        val (second, paid) = payOn(open)
        assertEquals("Payment successful", paid.message())
        // payment_status is read from the server's list, not from the dialog.
        assertEquals("paid", bookings().single().asJsonObject.get("payment_status").asString)
        paid.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until("back to the bookings") { shadowOf(second).peekNextStartedActivity() != null }
        val next = shadowOf(second).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("ToBookingList", next.getStringExtra("From"))
    }
}
