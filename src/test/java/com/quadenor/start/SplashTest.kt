/*
 * Tests where the splash screen leads after its two-second wait: a first run goes to
 * LanguageActivity, and a user logged in against the test server goes to MainActivity.
 */
package com.quadenor.start

import app.quadenor.splash.SplashActivity
import com.quadenor.TestSupport
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.language_setting.LanguageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    /**
     * Advances the main looper one second at a time. After the first second no activity may have
     * started. After the second it returns the class name of the started activity, or null if none
     * started.
     */
    private fun landing(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull("nothing before the two seconds", shadowOf(splash).peekNextStartedActivity())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun firstRunGoesToLanguage() {
        assertEquals(LanguageActivity::class.java.name, landing())
    }

    @Test
    fun loggedInUserGoesToMain() {
        TestSupport.server()
        TestSupport.loginAs()
        assertEquals(MainActivity::class.java.name, landing())
    }
}
