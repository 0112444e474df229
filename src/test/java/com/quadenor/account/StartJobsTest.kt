/*
 * Walks the screens met before and at login against the reset server. These are the first-run
 * language choice, the onboarding carousel, phone login with its screen and server checks, OTP
 * verification, guest entry, and the terms and privacy pages. Screens are opened from the intents
 * the previous ones started. Network answers reach the main looper from other threads, so they are
 * awaited through toasts, started screens or changed texts.
 */
package com.quadenor.account

import android.widget.RadioButton
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.account.Flow.click
import com.quadenor.account.Flow.loginThroughOtp
import com.quadenor.account.Flow.loginToOtp
import com.quadenor.account.Flow.open
import com.quadenor.account.Flow.prefs
import com.quadenor.account.Flow.started
import com.quadenor.account.Flow.toast
import com.quadenor.account.Flow.type
import com.quadenor.stubs.server.Data
import com.quadenor.stubs.server.State
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.landing_screen.LandingScreenActivity
import com.quadenor.ui.language_setting.LanguageActivity
import com.quadenor.ui.login.LoginAcivity
import com.quadenor.ui.otp.OtpActivity
import com.quadenor.ui.privacyPolicy.PrivacyPolicyActivity
import com.quadenor.ui.register_step_one.RegisterStepOneActivity
import com.quadenor.ui.terms.TermsAndConditionsActivity
import com.quadenor.util.LocaleHelper
import com.hbb20.CountryCodePicker
import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The jobs before and at login: language, onboarding, phone login, OTP, guest, terms and privacy. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    @Before
    fun setUp() = TestSupport.server()

    @Test
    fun chooseLanguageOnFirstRun() {
        val screen = open(LanguageActivity::class.java)
        // Continuing with no language picked only shows a toast.
        click(screen, R.id.textView8)
        assertEquals("Please select one language", toast())
        // No screen starts until a language is chosen.
        assertNull(shadowOf(screen).nextStartedActivity)

        click(screen, R.id.english)
        click(screen, R.id.arabic)      // a changed pick unchecks English, which must not undo it
        assertFalse(screen.findViewById<RadioButton>(R.id.english).isChecked)
        // The pick is saved under LANGUAGE, and LocaleHelper reports it for this screen too.
        assertEquals("ar", prefs().getString("LANGUAGE", ""))
        assertEquals("ar", LocaleHelper.getLanguage(screen))

        click(screen, R.id.textView8)
        // Continue now leads to the landing screen.
        val landing = open(started(screen).also { assertEquals(LandingScreenActivity::class.java.name, it.component?.className) })
        // Both the configuration locale and a string from the values-ar resources show the stored
        // language reached the new screen.
        assertEquals("ar", landing.resources.configuration.locales[0].language)
        assertEquals("تخطَّ إلى تسجيل الدخول", landing.findViewById<TextView>(R.id.tvSkip).text.toString())   // values-ar
    }

    @Test
    fun onboardingCarousel() {
        val screen = open(LandingScreenActivity::class.java)
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        // Two taps on Next move the pager from page 0 to page 2, the last.
        click(screen, R.id.next)
        click(screen, R.id.next)
        assertEquals(2, pager.currentItem)
        click(screen, R.id.tvSkip)      // on the last page it repeats the carousel
        assertEquals(0, pager.currentItem)
        // Skip on the last page keeps the user in the carousel instead of starting login.
        assertNull(shadowOf(screen).nextStartedActivity)
        // From page 0, the first two taps move to pages 1 and 2, and the third, made on the last
        // page, starts login.
        repeat(3) { click(screen, R.id.next) }
        assertEquals(LoginAcivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)

        val again = open(LandingScreenActivity::class.java)
        // On the first page, Skip goes straight to login.
        click(again, R.id.tvSkip)
        assertEquals(LoginAcivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)

        val swiped = open(LandingScreenActivity::class.java)
        swiped.findViewById<ViewPager>(R.id.viewPager).currentItem = 2     // as a swipe to the last page
        // Next decides by the pager's current page, so it leads to login however the last page was
        // reached.
        click(swiped, R.id.next)
        assertEquals(LoginAcivity::class.java.name, shadowOf(swiped).nextStartedActivity.component?.className)
    }

    @Test
    fun logInWithPhoneNumber() {
        val login = open(LoginAcivity::class.java)
        // An empty number is rejected by the screen itself.
        click(login, R.id.textView8)
        assertEquals("Please enter a valid mobile number", toast())
        // 12345 passes the screen's check and is sent to the server.
        type(login, R.id.mobileNo, "12345")
        click(login, R.id.textView8)
        assertEquals("Please enter a valid phone number", toast())     // the server's refusal
        // A refused number starts no OTP screen.
        assertNull(shadowOf(login).nextStartedActivity)

        // A valid number creates the server user, and its id is stored locally before the OTP
        // step.
        val otp = loginToOtp("7501112233")
        assertEquals("7501112233", otp.getStringExtra("Mobile"))
        assertEquals("+964", otp.getStringExtra("CountryCode"))
        val user = State.users.values.single()
        assertEquals(user.id.toString(), prefs().getString("USER_ID", ""))
        assertNull("the code reaches the phone only", otp.getStringExtra("otp"))

        val other = open(LoginAcivity::class.java)
        // Choosing Germany on the picker changes the dialling code handed to the OTP screen to +49
        // and the stored name code to DE.
        other.findViewById<CountryCodePicker>(R.id.countryCode).setCountryForNameCode("DE")
        type(other, R.id.mobileNo, "1511234567")
        click(other, R.id.textView8)
        assertEquals("+49", started(other).getStringExtra("CountryCode"))
        assertEquals("DE", prefs().getString("USER_COUNTRYNAME_CODE", ""))
    }

    @Test
    fun verifyOtp() {
        // A device token stored before login must reach the server with the OTP check.
        prefs().putString("device_token", "fcm-device-1")
        val intent = loginToOtp("7501112233")
        val code = State.users.values.single().otp!!
        val screen = open(OtpActivity::class.java, intent)
        // Types a code that surely differs from the real one.
        type(screen, R.id.otp, if (code == "0000") "1111" else "0000")
        click(screen, R.id.verify)
        assertEquals("Invalid OTP", toast())
        assertNull(shadowOf(screen).nextStartedActivity)
        // A wrong code leaves the user logged out.
        assertFalse(prefs().getBoolean("IS_LOGEDIN"))

        type(screen, R.id.otp, code)
        click(screen, R.id.verify)
        // A user not yet registered goes to step one, carrying phone and country code.
        val next = started(screen)
        assertEquals(RegisterStepOneActivity::class.java.name, next.component?.className)
        assertEquals("7501112233", next.getStringExtra("Mobile"))
        assertEquals("+964", next.getStringExtra("CountryCode"))
        val user = State.users.values.single()
        assertTrue(prefs().getBoolean("IS_LOGEDIN"))
        // The stored token must be one the server issued to this user.
        assertTrue(prefs().getString("USER_TOKEN", "") in user.tokens)
        assertEquals("fcm-device-1", user.deviceToken)

        // once registered, the same number lands on the main screen
        TestSupport.api("registerUser", """{"user_id":"${user.id}","first_name":"Ali","last_name":"Hassan","email":"ali@example.com",
            "code":"+964","phoneNumber":"7501112233","account_type":"0","password":"pw","password_confirmation":"pw"}""",
            prefs().getString("USER_TOKEN", ""))
        assertEquals(MainActivity::class.java.name, loginThroughOtp("7501112233").component?.className)
    }

    @Test
    fun continueAsGuest() {
        val login = open(LoginAcivity::class.java)
        // Skip enters as a guest without calling the server.
        click(login, R.id.skip)
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        // The default x proves the key was written as an empty string rather than left unset.
        assertEquals("", prefs().getString("USER_TOKEN", "x"))
        // Guests are stored as account type 3, which the dashboard reads to show the sign-in card.
        assertEquals(3, prefs().getInt("USERTYPE", -1))
        val (_, dashboard) = Flow.dashboard()
        assertEquals("Sign in or sign up", dashboard.binding.businessTv.text.toString())
    }

    @Test
    fun termsAndPrivacyBeforeLogin() {
        val login = open(LoginAcivity::class.java)
        // Each link starts its page, and the page's text arrives from the server afterwards. The
        // wait ends once the text equals the server's Data value.
        for ((link, cls, text) in listOf(Triple(R.id.termsAndCondition, TermsAndConditionsActivity::class.java, Data.terms),
                Triple(R.id.privacyPolicy, PrivacyPolicyActivity::class.java, Data.privacy))) {
            click(login, link)
            val next = shadowOf(login).nextStartedActivity
            assertEquals(cls.name, next.component?.className)
            val page = open(next)
            TestSupport.waitUntil(what = "page text") { page.findViewById<TextView>(R.id.textView57).text.toString() == text }
        }
    }
}
