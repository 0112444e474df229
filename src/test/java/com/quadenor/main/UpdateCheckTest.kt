/*
 * Checks the app's update prompt against remote-config values posted to the local test server,
 * with the installed build at versionCode 1. Each test first sets the minimum version, maximum
 * version and force flag through config. The first test then launches the main screen and inspects
 * the AlertDialog it shows. The second calls ForceUpdateChecker directly and records which kind of
 * update its listener reports. Since fetching and activating config is asynchronous, the tests
 * poll with waitUntil before asserting.
 */
package com.quadenor.main

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quadenor.TestSupport
import com.quadenor.TestSupport.post
import com.quadenor.TestSupport.waitUntil
import com.quadenor.main.MainSupport.app
import com.quadenor.main.MainSupport.main
import com.quadenor.main.MainSupport.started
import com.quadenor.util.firebase.ForceUpdateChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The installed build is versionCode 1 (the manifest). */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    private val link = "https://play.google.com/store/apps/details?id=com.quadenor"

    @Before
    fun setUp() = TestSupport.server()

    /**
     * Posts all four remote-config keys in one call and always sends the same store link, so the
     * listener's URL and the started intent can be compared with link.
     */
    private fun config(min: Int, max: Int, force: Boolean) =
        post("/admin/remoteConfig", "android_min_version" to min, "android_max_version" to max,
            "force_update_required" to force, "playstore_link" to link)

    /**
     * Accepts only a showing AlertDialog that is not previous, so a second launch's prompt isn't
     * mistaken for the one already on screen; with null, any showing AlertDialog passes.
     */
    private fun prompt(previous: Dialog?): AlertDialog {
        waitUntil(what = "update prompt") { ShadowDialog.getLatestDialog().let { it is AlertDialog && it !== previous && it.isShowing } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun mainActivityShowsTheUpdatePrompt() {
        TestSupport.loginAs()
        // min 2 puts versionCode 1 below the minimum, so the prompt is forced even with the flag
        // off.
        config(2, 3, false)
        val a = main()
        val forced = prompt(null)
        assertFalse(shadowOf(forced).isCancelable)
        // The forced prompt is not cancelable and hides its negative button, leaving only the
        // store button.
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val store = started(a)!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(link, store.data.toString())
        // The store tap starts a VIEW intent without dismissing the forced dialog.
        assertTrue("the forced prompt stays", forced.isShowing)

        // min 1, max 3 and no flag put version 1 inside the optional range; passing forced makes
        // prompt wait for the new dialog.
        config(1, 3, false)
        main()
        val optional = prompt(forced)
        assertTrue(shadowOf(optional).isCancelable)
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Dismissal is posted to the main looper; idling it lets isShowing turn false.
        ShadowLooper.idleMainLooper()
        assertFalse(optional.isShowing)
        // The dismissed optional prompt is not remembered, so the next launch asks again.
        main()      // launched again with the values already active: asked again
        prompt(optional)
    }

    /** Below min: forced; from min to below max: forced with the flag, optional without; at max: nothing. */
    @Test
    fun versionRules() {
        // Each Triple is (min, max, force) for versionCode 1: (1, 5, true) is not below min 1 but
        // below max 5 with the flag set, so forced; (0, 1, _) has the build at max, so no prompt
        // whatever the flag.
        val cases = listOf(
            Triple(2, 5, false) to "forced", Triple(2, 5, true) to "forced",
            Triple(1, 5, false) to "optional", Triple(1, 5, true) to "forced",
            Triple(0, 1, false) to "none", Triple(0, 1, true) to "none"
        )
        for ((c, expected) in cases) {
            config(c.first, c.second, c.third)
            // Stays "none" when the listener is never called.
            var got = "none"
            ForceUpdateChecker.with(app).onUpdateNeeded(object : ForceUpdateChecker.OnUpdateNeededListener {
                override fun onUpdateNeeded(updateUrl: String?, isForceUpdate: Boolean) {
                    assertEquals(link, updateUrl)
                    got = if (isForceUpdate) "forced" else "optional"
                }
            }).check()
            val rc = FirebaseRemoteConfig.getInstance()
            // Waits until remote config reports all three posted values, then idles the main
            // looper so a listener callback posted there has run before got is compared.
            waitUntil(what = "config $c active") {
                rc.getString(ForceUpdateChecker.KEY_MIN_VERSION) == c.first.toString() &&
                    rc.getString(ForceUpdateChecker.KEY_MAX_VERSION) == c.second.toString() &&
                    rc.getBoolean(ForceUpdateChecker.KEY_UPDATE_REQUIRED) == c.third
            }
            ShadowLooper.idleMainLooper()
            // The message names the case so a failing row can be told apart.
            assertEquals("min ${c.first}, max ${c.second}, force ${c.third}", expected, got)
        }
    }
}
