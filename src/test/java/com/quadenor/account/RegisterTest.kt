/*
 * Covers the account-type choice after a first OTP login, the individual and business sign-up
 * forms, and upgrading an individual to business from the dashboard. New users are made by walking
 * the login and OTP screens with the code the server holds. Each form's result is then checked on
 * the server's State, on the started screens and on the dashboard. Businesses start unverified,
 * and the admin approveBusiness endpoint lifts that so the gated card opens.
 */
package com.quadenor.account

import android.content.Intent
import android.view.View
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.account.Flow.click
import com.quadenor.account.Flow.loginThroughOtp
import com.quadenor.account.Flow.open
import com.quadenor.account.Flow.prefs
import com.quadenor.account.Flow.started
import com.quadenor.account.Flow.toast
import com.quadenor.account.Flow.type
import com.quadenor.stubs.server.State
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.register_as_business.RegisterAsBusinessActivity
import com.quadenor.ui.register_as_individual.RegisterAsIndividual
import com.quadenor.ui.register_step_one.RegisterStepOneActivity
import com.quadenor.ui.rent_a_truck.RentATruck
import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Registration as individual or business, and the upgrade of an individual from the dashboard. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    /**
     * Empties the server, so State.users.values.single() in each test finds only the user that
     * test made.
     */
    @Before
    fun setUp() = TestSupport.server()

    /** A new number through login and the OTP screen, then the account type picked on step one. */
    private fun newUserForm(phone: String, business: Boolean): Activity {
        // A number the server has not seen before leads the OTP screen to step one, whose intent
        // is opened here.
        val stepOne = open(loginThroughOtp(phone))
        click(stepOne, if (business) R.id.regiserAsBusiness else R.id.regiserAsIndividual)
        return open(shadowOf(stepOne).nextStartedActivity)
    }

    /**
     * Fills the fields both forms share with a fixed password. companyName exists only on the
     * business form, so callers type it themselves.
     */
    private fun fill(form: Activity, first: String, last: String, email: String) {
        type(form, R.id.firstName, first)
        type(form, R.id.lastName, last)
        type(form, R.id.email, email)
        type(form, R.id.password, "secret1")
    }

    /**
     * True only when the latest dialog is showing and has the close button, which tells the
     * verification prompt from other dialogs. It is false when no dialog was made.
     */
    private fun verificationPromptShown() = ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.close) != null } == true

    @Test
    fun chooseAccountType() {
        // These are the extras the OTP screen hands on, and step one must forward all three to
        // either form.
        val intent = Intent(RuntimeEnvironment.getApplication(), RegisterStepOneActivity::class.java)
            .putExtra("Mobile", "7501112233").putExtra("CountryCode", "+964").putExtra("CountryName", "IQ")
        val screen = open(RegisterStepOneActivity::class.java, intent)
        // Each card stores its account type under USERTYPE (0 individual, 1 business) before
        // starting its own form.
        for ((card, type, cls) in listOf(Triple(R.id.regiserAsIndividual, 0, RegisterAsIndividual::class.java),
                Triple(R.id.regiserAsBusiness, 1, RegisterAsBusinessActivity::class.java))) {
            click(screen, card)
            assertEquals(type, prefs().getInt("USERTYPE", -1))
            val next = shadowOf(screen).nextStartedActivity
            assertEquals(cls.name, next.component?.className)
            assertEquals(listOf("7501112233", "+964", "IQ"), listOf("Mobile", "CountryCode", "CountryName").map { next.getStringExtra(it) })
        }
    }

    @Test
    fun registerAsIndividual() {
        val form = newUserForm("7502223344", business = false)
        // An empty form stops at the first name. Once that is filled, the complaint moves to the
        // email, so the checks run one field at a time.
        click(form, R.id.register)
        assertEquals("Please enter your first name", toast())
        type(form, R.id.firstName, "Ali")
        click(form, R.id.register)
        assertEquals("Please enter your email", toast())
        // Invalid forms start nothing and leave the server's user without an account type.
        assertNull(shadowOf(form).nextStartedActivity)
        assertNull(State.users.values.single().accountType)

        // fill types Ali again and then completes every remaining required field.
        fill(form, "Ali", "Hassan", "ali@example.com")
        click(form, R.id.register)
        assertEquals(MainActivity::class.java.name, started(form).component?.className)
        val user = State.users.values.single()
        // The server keeps the account type as the string 0, and phone and country code come from
        // the extras login passed along.
        assertEquals(listOf("0", "7502223344", "+964"), listOf(user.accountType, user.phone, user.countryCode))
        val (_, dashboard) = Flow.dashboard()
        // The greeting joins first and last name with a trailing comma, and individuals are
        // offered the business upgrade.
        assertEquals("Hi Ali Hassan,", dashboard.binding.textView.text.toString())
        assertEquals(View.VISIBLE, dashboard.binding.regiserAsBusiness.visibility)
    }

    @Test
    fun registerAsBusinessStartsUnverified() {
        val form = newUserForm("7503334455", business = true)
        // Only the business form has a company name field.
        type(form, R.id.companyName, "Hassan Freight")
        fill(form, "Ali", "Hassan", "ali@example.com")
        click(form, R.id.register)
        assertEquals(MainActivity::class.java.name, started(form).component?.className)
        val user = State.users.values.single()
        // A new business is stored with verified false.
        assertEquals(listOf("1", "Hassan Freight", false), listOf(user.accountType, user.companyName, user.verified))

        val (main, dashboard) = Flow.dashboard()
        // An unverified business sees the prompt as soon as the dashboard loads.
        assertTrue("verification prompt", verificationPromptShown())
        Flow.tapService(dashboard, 4)            // rent a truck: verified businesses only
        // While unverified, tapping the gated card starts nothing.
        assertNull(shadowOf(main).nextStartedActivity)

        // Approval happens only on the server. A dashboard opened afterwards reads the verified
        // state, and the same card starts RentATruck.
        TestSupport.post("/admin/approveBusiness", "user_id" to user.id)
        val (approvedMain, approved) = Flow.dashboard()
        Flow.tapService(approved, 4)
        assertEquals(RentATruck::class.java.name, shadowOf(approvedMain).nextStartedActivity.component?.className)
    }

    @Test
    fun upgradeIndividualFromDashboard() {
        val userId = TestSupport.loginAs("7504445566", "Sara")
        val (main, dashboard) = Flow.dashboard()
        assertEquals(View.VISIBLE, dashboard.binding.regiserAsBusiness.visibility)
        dashboard.binding.regiserAsBusiness.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(RegisterAsBusinessActivity::class.java.name, intent.component?.className)
        // Started from the dashboard, the form gets no extras, so phone and country code must come
        // from the user already registered.
        assertNull(intent.extras)

        val form = open(intent)
        type(form, R.id.companyName, "Sara Movers")
        fill(form, "Sara", "Test", "sara@example.com")
        click(form, R.id.register)
        assertEquals(MainActivity::class.java.name, started(form).component?.className)
        val user = State.users.values.single()
        // The upgrade changes the existing record: same id and still a single user.
        assertEquals(userId, user.id)
        assertEquals(listOf("1", "Sara Movers", "7504445566", "+964"), listOf(user.accountType, user.companyName, user.phone, user.countryCode))
        // The server flags an upgraded individual with existingIndividual, and the business still
        // starts unverified.
        assertTrue(user.existingIndividual)
        assertFalse(user.verified)
    }
}
