package com.quadenor.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadenor.R
import com.quadenor.TestSupport.waitUntil
import com.quadenor.stubs.server.State
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.dashboard.dashboard.DashboardFragment
import com.quadenor.ui.login.LoginAcivity
import com.quadenor.ui.otp.OtpActivity
import com.quadenor.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Steps the account tests share: starting screens, typing, waiting for what a screen does next. */
object Flow {
    fun prefs() = PreferenceHelper(RuntimeEnvironment.getApplication())

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity = open(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    fun type(a: Activity, id: Int, text: String) = a.findViewById<TextView>(id).setText(text)

    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** Waits until the screen starts another one, and answers its intent. */
    fun started(a: Activity, what: String = "next screen"): Intent {
        waitUntil(what = what) { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity
    }

    /** Waits for a toast (network answers arrive later) and answers its text. */
    fun toast(what: String = "toast"): String {
        waitUntil(what = what) { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast().toString().also { ShadowToast.reset() }
    }

    /** The login screen with a number: answers the OTP screen's intent. */
    fun loginToOtp(phone: String): Intent {
        val login = open(LoginAcivity::class.java)
        type(login, R.id.mobileNo, phone)
        click(login, R.id.textView8)
        return started(login, "OTP screen").also { assertEquals(OtpActivity::class.java.name, it.component?.className) }
    }

    /** Login and the OTP screen with the right code: answers where the OTP screen goes. */
    fun loginThroughOtp(phone: String): Intent {
        val intent = loginToOtp(phone)
        val otp = open(OtpActivity::class.java, intent)
        type(otp, R.id.otp, State.users.values.first { it.phone == phone }.otp!!)     // the code sent to the phone
        click(otp, R.id.verify)
        return started(otp, "screen after the OTP")
    }

    /** The main screen once its dashboard has loaded (a greeting, or the guest's sign-in card). */
    fun dashboard(): Pair<MainActivity, DashboardFragment> {
        val main = open(MainActivity::class.java)
        val fragment = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments.first() as DashboardFragment
        waitUntil(what = "dashboard") { fragment.binding.recyService.adapter != null }
        return main to fragment
    }

    /** Taps a card of the dashboard's service grid. */
    fun tapService(fragment: DashboardFragment, position: Int) {
        val recycler: RecyclerView = fragment.binding.recyService
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 4000)
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.card).performClick()
    }
}
