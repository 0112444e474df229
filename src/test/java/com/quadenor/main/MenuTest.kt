/*
 * Robolectric tests for the menu tab: its profile header, the screen each row opens, the logout
 * dialog, the guest prompt, language choice, and a logout answer that arrives late. The menu is
 * reached by selecting its tab, idling the looper and letting frames pass; the nav host's current
 * child fragment is then cast to the menu fragment. Rows are found by label in the fragment's
 * list, scrolled into view and clicked, and the resulting intent is read from the activity's
 * shadow. The default locale is saved when the test instance is created and restored after each
 * test, because the language tests change it.
 */
package com.quadenor.main

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.TestSupport.loginAs
import com.quadenor.TestSupport.waitUntil
import com.quadenor.main.MainSupport.app
import com.quadenor.main.MainSupport.dashboard
import com.quadenor.main.MainSupport.destination
import com.quadenor.main.MainSupport.frames
import com.quadenor.main.MainSupport.fragment
import com.quadenor.main.MainSupport.guest
import com.quadenor.main.MainSupport.main
import com.quadenor.main.MainSupport.started
import com.quadenor.stubs.server.State
import com.quadenor.ui.about.AboutUsActivity
import com.quadenor.ui.contact_admin.ContactAdminActivity
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.dashboard.menu.MenuFragment
import com.quadenor.ui.helpSupport.HelpAndSupportActivity
import com.quadenor.ui.language_setting.LanguageActivity
import com.quadenor.ui.login.LoginAcivity
import com.quadenor.ui.myBid.MyBidActivity
import com.quadenor.ui.privacyPolicy.PrivacyPolicyActivity
import com.quadenor.ui.terms.TermsAndConditionsActivity
import com.quadenor.util.LocaleHelper
import com.quadenor.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    /**
     * A new helper over the application context on each access.
     */
    private val prefs get() = PreferenceHelper(app)

    private val locale = Locale.getDefault()

    @Before
    fun setUp() = TestSupport.server()

    @After
    fun tearDown() = Locale.setDefault(locale)

    /**
     * Returns the fresh menu fragment; it is fetched again after leaving the tab, because the
     * earlier instance is gone.
     */
    private fun menu(a: MainActivity): MenuFragment {
        a.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_menu
        ShadowLooper.idleMainLooper()
        frames()
        return fragment(a) as MenuFragment
    }

    /** Taps the menu row whose label is [label]. */
    private fun tapRow(m: MenuFragment, label: Int) {
        val rv: RecyclerView = m.binding.recMenu
        // A label missing from the list gives -1, no view holder is found, and the !! below fails
        // the test.
        val position = m.list.indexOfFirst { it.name == app.getString(label) }
        // Off-screen rows have no view holder until they are scrolled in and laid out.
        rv.scrollToPosition(position)
        frames()
        val row = rv.findViewHolderForAdapterPosition(position)!!.itemView
        // Confirms that the row at that position shows the label, so the list and the drawn rows
        // agree.
        assertEquals(app.getString(label), row.findViewById<TextView>(R.id.textView12).text.toString())
        row.performClick()
    }

    @Test
    fun menuShowsUserAndOpensEachRow() {
        loginAs()
        // The picture is uploaded with the stored token before the main screen opens, so the
        // profile answer carries an image for the header.
        MainSupport.uploadImage(prefs.getString("USER_TOKEN"))
        val a = main()
        dashboard(a)
        var m = menu(a)
        assertEquals("Sara Test", m.binding.name.text.toString())
        assertEquals("7501234567@example.com", m.binding.email.text.toString())
        val image = m.binding.roundedImageView
        // The image is loaded asynchronously, so the test waits until it differs from the
        // placeholder.
        waitUntil(what = "menu image") { MainSupport.loaded(image) }

        val targets = mapOf(
            R.string.my_bid to MyBidActivity::class.java, R.string.help_and_support to HelpAndSupportActivity::class.java,
            R.string.contact_admin to ContactAdminActivity::class.java, R.string.about_us to AboutUsActivity::class.java,
            R.string.language_settings to LanguageActivity::class.java, R.string.terms_and_conditions to TermsAndConditionsActivity::class.java,
            R.string.privacy_policy to PrivacyPolicyActivity::class.java
        )
        // The label is the assertion message, so a failure names the row; started() takes each
        // intent off, so each round sees only its own.
        for ((label, target) in targets) {
            tapRow(m, label)
            val intent = started(a)
            assertEquals(app.getString(label), target.name, intent?.component?.className)
            // The language screen is told it was opened from the user menu.
            if (target == LanguageActivity::class.java) assertEquals("user", intent!!.getStringExtra("from"))
        }
        tapRow(m, R.string.log_out)
        assertEquals(app.getString(R.string.logout_confirm),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtMessage).text.toString())
        // The negative button dismisses the dialog without logging out, so the rows that follow
        // still run with a session.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnNegative).performClick()

        // My bookings and notifications switch tabs instead of starting a screen, and the menu is
        // reopened in between.
        tapRow(m, R.string.my_bookings)
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.navigation_bookings, destination(a))
        m = menu(a)
        tapRow(m, R.string.notifications)
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.navigation_notifications, destination(a))
    }

    @Test
    fun menuWithoutSessionAsksToLogIn() {
        // A guest has no session, so opening the menu shows the login prompt.
        val a = guest()
        menu(a)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.please_login_continue), dialog.findViewById<TextView>(R.id.txtMessage).text.toString())
        dialog.findViewById<View>(R.id.btnPositive).performClick()
        assertEquals(LoginAcivity::class.java.name, started(a)?.component?.className)

        // Reopening the menu shows the prompt again; declining it returns to the dashboard tab.
        menu(a)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnNegative).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.navigation_dashboard, destination(a))
    }

    @Test
    fun chooseLanguageFromMenu() {
        loginAs()
        val a = main()
        tapRow(menu(a), R.string.language_settings)
        val lang = Robolectric.buildActivity(LanguageActivity::class.java, started(a)).setup().get()
        // Checks the Arabic option and confirms it; the screen then starts the main screen again
        // and finishes.
        lang.findViewById<CompoundButton>(R.id.arabic).isChecked = true
        lang.findViewById<View>(R.id.textView8).performClick()
        assertEquals(MainActivity::class.java.name, started(lang)?.component?.className)
        assertTrue(lang.isFinishing)
        assertEquals("ar", LocaleHelper.getLanguage(app))
        // A newly built main screen picks up the stored language in its configuration.
        val again = main()
        assertEquals("ar", again.resources.configuration.locales[0].language)
    }

    @Test
    fun logOutRevokesTokenAndKeepsLanguage() {
        // The language is set before login, so the test shows that logout leaves it in place.
        LocaleHelper.setLocale(app, "ar")
        prefs.putString("LANGUAGE", "ar")
        loginAs()
        val token = prefs.getString("USER_TOKEN")
        val a = main()
        tapRow(menu(a), R.string.log_out)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        var next: Intent? = null
        // The logout answer comes asynchronously; also() keeps the intent, since started() takes
        // it off the shadow.
        waitUntil(what = "login screen") { started(a)?.also { next = it } != null }
        assertEquals(LoginAcivity::class.java.name, next!!.component!!.className)
        assertTrue(a.isFinishing)
        // A request made with the old token now gets ErrorCode 2 from the server.
        assertEquals("the token is revoked", 2, MainSupport.get("bookingList", token)["ErrorCode"].asInt)
        assertFalse(prefs.hasKey("USER_TOKEN"))
        assertFalse(prefs.hasKey("USER_ID"))
        assertEquals("ar", prefs.getString("LANGUAGE"))
        // With the default locale back to English, "ar" can only come from the stored setting.
        Locale.setDefault(Locale.ENGLISH)   // as after a restart
        assertEquals("ar", LocaleHelper.getLanguage(app))
    }

    /** A logout answer that arrives after the user left the menu does not reach the gone menu. */
    @Test
    fun logOutAnswerAfterLeavingTheMenu() {
        loginAs()
        val a = main()
        tapRow(menu(a), R.string.log_out)
        var crash: Throwable? = null
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // The previous handler is restored in the finally block, so later tests keep their own
        // handler.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }   // where a failed answer goes
        try {
            synchronized(State) {   // the server answers once the menu is gone
                // While the lock is held, the confirm click, the switch to the dashboard and one
                // second of looper time all run before the server can answer.
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
                a.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_dashboard
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            }
            // After the lock is released, one second of wall-clock time gives the answer time to
            // arrive and be handled.
            val end = System.currentTimeMillis() + 1000
            waitUntil(what = "the answer") { System.currentTimeMillis() > end }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        // No uncaught exception came from handling the answer, and the screen stayed on the
        // dashboard.
        assertNull(crash)
        assertEquals(R.id.navigation_dashboard, destination(a))
    }
}
