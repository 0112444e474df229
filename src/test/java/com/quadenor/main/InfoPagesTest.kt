/*
 * Robolectric tests for the info screens, run against the stub server started before each test.
 * Screens are built through Robolectric's full setup. Their page text is polled until it matches
 * the stub server's data, because that text arrives asynchronously. Terms and privacy are opened
 * from the intent the login screen's link click recorded, so one check covers both the route and
 * the page. The help screen's FAQ rows expand and collapse on tap, and contact admin hands a dial
 * intent to the system.
 */
package com.quadenor.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.TestSupport.waitUntil
import com.quadenor.main.MainSupport.rows
import com.quadenor.main.MainSupport.started
import com.quadenor.main.MainSupport.text
import com.quadenor.stubs.server.Data
import com.quadenor.ui.about.AboutUsActivity
import com.quadenor.ui.contact_admin.ContactAdminActivity
import com.quadenor.ui.helpSupport.HelpAndSupportActivity
import com.quadenor.ui.login.LoginAcivity
import com.quadenor.ui.privacyPolicy.PrivacyPolicyActivity
import com.quadenor.ui.terms.TermsAndConditionsActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InfoPagesTest {

    @Before
    fun setUp() = TestSupport.server()

    /**
     * A null intent builds the activity with Robolectric's default launch intent; otherwise the
     * given intent, such as one a click recorded, is used.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup().get()

    /**
     * Polls the text view shared by these pages until it equals the expected text, since the text
     * is loaded from the server off the main thread.
     */
    private fun shows(a: Activity, expected: String) {
        waitUntil(what = "page text") { text(a.window.decorView, R.id.textView57) == expected }
    }

    /** About, terms and privacy show their endpoint's text; terms and privacy open from the login screen too. */
    @Test
    fun aboutTermsAndPrivacyShowTheServersText() {
        // A session is stored first, yet the login screen is opened afterwards, because that
        // screen holds the terms and privacy links.
        TestSupport.loginAs()
        shows(open(AboutUsActivity::class.java), Data.about)
        val login = open(LoginAcivity::class.java)
        // The click records the next started activity on the login screen's shadow; started()
        // takes it off, so each click is read once.
        login.findViewById<View>(R.id.termsAndCondition).performClick()
        shows(open(TermsAndConditionsActivity::class.java, started(login)), Data.terms)
        login.findViewById<View>(R.id.privacyPolicy).performClick()
        shows(open(PrivacyPolicyActivity::class.java, started(login)), Data.privacy)
    }

    @Test
    fun helpShowsFaqsThatOpenAndClose() {
        TestSupport.loginAs()
        val a = open(HelpAndSupportActivity::class.java)
        shows(a, Data.help)
        val rv = a.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recFAQ)
        // rows() lets frames pass first, so the list has laid out its children.
        val first = rows(rv)
        assertEquals(Data.faqs[0].first, text(first[0], R.id.question))
        assertEquals(Data.faqs[0].second, text(first[0], R.id.answer))
        // Answers start collapsed.
        assertEquals(View.GONE, first[0].findViewById<TextView>(R.id.answer).visibility)
        first[0].performClick()
        // Rows are read again after the click because the list may rebind or redraw its views;
        // only the tapped row expands.
        assertEquals(View.VISIBLE, rows(rv)[0].findViewById<TextView>(R.id.answer).visibility)
        assertEquals(View.GONE, rows(rv)[1].findViewById<TextView>(R.id.answer).visibility)
        // A second tap on the same row collapses it again.
        rows(rv)[0].performClick()
        assertEquals(View.GONE, rows(rv)[0].findViewById<TextView>(R.id.answer).visibility)
    }

    @Test
    fun contactAdminOpensTheDialer() {
        // No login is done here; the screen is opened without a session.
        val a = open(ContactAdminActivity::class.java)
        a.findViewById<View>(R.id.call).performClick()
        // The !! fails the test if the call button started nothing.
        val dial = started(a)!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:9647500000000", dial.data.toString())
    }
}
