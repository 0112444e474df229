/*
 * Checks the rules the login screens depend on, against the backend replacement that TestSupport
 * resets before each test. It covers how ApiHelper.safeApiCall turns answers into
 * NetworkCall.Success or NetworkCall.Error, that requests carry whichever token ApiHelper holds,
 * and that LocaleHelper keeps and reapplies the chosen language. Each test runs MainRepository
 * calls on the test thread through runBlocking. It reads the outcome from the returned NetworkCall
 * or from the toast the call raised.
 */
package com.quadenor.account

import android.content.Context
import com.quadenor.TestSupport
import com.quadenor.account.Flow.open
import com.quadenor.account.Flow.prefs
import com.quadenor.account.Flow.toast
import com.quadenor.api.ApiHelper
import com.quadenor.api.BaseResponse
import com.quadenor.api.NetworkCall
import com.quadenor.data.model.DashboardResponse
import com.quadenor.data.requestData.OtpParams
import com.quadenor.repositorty.MainRepository
import com.quadenor.stubs.server.Data
import com.quadenor.stubs.server.INACTIVE_MESSAGE
import com.quadenor.ui.login.LoginAcivity
import com.quadenor.util.LocaleHelper
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response

/** The rules the login jobs rest on: safeApiCall's outcomes, the session token, the stored language. */
@RunWith(RobolectricTestRunner::class)
class ApiRulesTest {
    /**
     * Read through a getter, so each use asks Robolectric for the application of the current test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val repo = MainRepository()

    /**
     * Empties the server before each test, so users made by loginAs in one test are absent in the
     * next.
     */
    @Before
    fun setUp() = TestSupport.server()

    /**
     * Blocks on the suspend dashboard call and answers the NetworkCall the repository produced,
     * which callers compare whole or cast.
     */
    private fun dashboard() = runBlocking { repo.dashboard(context) }

    @Test
    fun safeApiCallOutcomes() {
        val terms = runBlocking { repo.gettermsAndConditions(context) } as NetworkCall.Success
        assertEquals(Data.terms, terms.response.data?.description)
        // a refusal in the envelope is still a Success: the screens read its errorcode
        val refused = runBlocking { repo.verifyOtp(context, OtpParams("99", "1234", "android", "")) } as NetworkCall.Success
        // The server refuses these OTP params inside its envelope, so the outcome is still a
        // Success and errorcode 1 is what the screens must check.
        assertEquals(1, refused.response.errorcode)

        // A Retrofit error with status 404 and an empty body never reaches the server, and
        // safeApiCall maps it to NetworkCall.Error carrying that HTTP code.
        val failed = runBlocking {
            ApiHelper.safeApiCall<BaseResponse<Any>>(true, context) { Response.error<Any>(404, "".toResponseBody()) }
        } as NetworkCall.Error
        assertEquals(404, failed.code)
        // The failure is also shown to the user: the latest toast holds the same text as the
        // error's exception field.
        assertEquals(failed.exception, toast())

        val userId = TestSupport.loginAs()
        // Deactivation comes after login, so the stored token is still accepted and the next
        // dashboard call meets the inactive-account answer.
        TestSupport.post("/admin/deactivateUser", "user_id" to userId)
        // An inactive account comes back as NetworkCall.Error with code 5 and INACTIVE_MESSAGE in
        // both text fields, not as a Success with an errorcode.
        assertEquals(NetworkCall.Error(5, INACTIVE_MESSAGE, INACTIVE_MESSAGE), dashboard())
        assertEquals(INACTIVE_MESSAGE, toast())
    }

    @Test
    fun storedTokenGoesOnRequests() {
        TestSupport.loginAs("7501230001", "Sara")
        // Kept before the second login, because each loginAs overwrites USER_TOKEN in the
        // preferences.
        val saraToken = prefs().getString("USER_TOKEN", "")
        TestSupport.loginAs("7501230002", "Omar")
        fun user(): String? = ((dashboard() as NetworkCall.Success<BaseResponse<DashboardResponse>>).response.data)?.user?.first_name
        // With no session set, the request carries the token stored last, which is Omar's.
        assertEquals("Omar", user())
        // setSessionId outranks the stored token for later requests, so the same call now answers
        // Sara's data.
        ApiHelper.setSessionId(saraToken)
        assertEquals("Sara", user())
        // An empty token still gives a Success, but one without a user name.
        ApiHelper.setSessionId("")
        assertNull(user())
    }

    @Test
    fun chosenLanguageIsPersistedAndApplied() {
        LocaleHelper.setLocale(context, "ku")
        assertEquals("ku", LocaleHelper.getLanguage(context))
        // A context built from an empty Configuration has no locale of its own, so the ku seen
        // after onAttach must come from the stored choice.
        val fresh = RuntimeEnvironment.getApplication().createConfigurationContext(android.content.res.Configuration())
        assertEquals("ku", LocaleHelper.onAttach(fresh).resources.configuration.locales[0].language)
        // A newly launched screen also picks up the stored language.
        val login = open(LoginAcivity::class.java)
        assertEquals("ku", login.resources.configuration.locales[0].language)
    }
}
