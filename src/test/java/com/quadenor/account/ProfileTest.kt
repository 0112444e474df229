/*
 * Drives the edit-profile screen reached from the dashboard photo, and the reset-password screen
 * it links to. Saved profile results are checked on the server's State and in the stored
 * preferences. The photo test supplies a picked image through Robolectric's content resolver and
 * activity-result shadows, so no gallery app is involved.
 */
package com.quadenor.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.InputType
import android.widget.EditText
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.account.Flow.click
import com.quadenor.account.Flow.open
import com.quadenor.account.Flow.prefs
import com.quadenor.account.Flow.type
import com.quadenor.stubs.server.State
import com.quadenor.ui.editProfile.EditProfileActivity
import com.quadenor.ui.reset_package.ResetPasswordActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Edit profile from the dashboard photo, and the reset-password screen it opens. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @Before
    fun setUp() = TestSupport.server()

    @Test
    fun editProfileWithPhoto() {
        // Sara is registered through the server, so the edit screen can be prefilled with her name
        // and the email loginAs builds from the phone.
        TestSupport.loginAs("7501230001", "Sara")
        val (main, dashboard) = Flow.dashboard()
        dashboard.binding.profileImage.performClick()
        // The photo tap started an activity, and opening that intent gives the edit screen, filled
        // from the server's data.
        val screen = open(shadowOf(main).nextStartedActivity) as EditProfileActivity
        assertEquals("Sara", screen.binding.firstName.text.toString())
        assertEquals("7501230001@example.com", screen.binding.email.text.toString())

        // 3000 bytes of a fixed pattern (0, 7, 14, …, wrapping as bytes), so the upload can be
        // compared byte for byte with what the server kept.
        val photo = ByteArray(3000) { (it * 7).toByte() }
        val uri = Uri.parse("content://com.example.gallery/images/1")
        // The URI is only a key here: when the screen opens it, the shadow resolver serves these
        // bytes.
        shadowOf(screen.contentResolver).registerInputStream(uri, photo.inputStream())
        click(screen, R.id.profileImage)
        // Answers the picker intent the photo tap started with RESULT_OK and the URI, as a gallery
        // would.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        type(screen, R.id.firstName, "Sarah")
        type(screen, R.id.email, "sarah@example.com")
        click(screen, R.id.save)
        // Saving waits on the server, and the screen finishing marks that the answer arrived.
        TestSupport.waitUntil(what = "saved profile") { screen.isFinishing }

        // single() also proves that saving changed the logged-in user rather than adding another
        // one.
        val user = State.users.values.single()
        assertEquals(listOf("Sarah", "Test", "sarah@example.com"), listOf(user.firstName, user.lastName, user.email))
        // The stored image URL ends with the media key, and the server keeps the uploaded bytes as
        // the pair's second element.
        assertArrayEquals(photo, State.media[user.image.substringAfterLast('/')]!!.second)
        // After saving, the screen copies the names, email and server image URL into the same
        // preference keys the dashboard fills.
        assertEquals(listOf("Sarah", "Test", "sarah@example.com", user.image),
            listOf("USER_FIRST_NAME", "USER_Last_NAME", "USER_EMAIL_ID", "USER_IMAGE").map { prefs().getString(it, "") })
    }

    @Test
    fun resetPasswordFromEditProfile() {
        TestSupport.loginAs()
        val profile = open(EditProfileActivity::class.java)
        click(profile, R.id.resetPassword)
        val screen = open(shadowOf(profile).nextStartedActivity)
        assertTrue(screen is ResetPasswordActivity)
        // A hidden field combines the text class with the password variation, and a shown field
        // uses visible-password instead.
        val hidden = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        val shown = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        // Each eye toggles only its own field. Two taps bring the field back to hidden, so the
        // toggle carries no leftover state.
        for ((eye, field) in listOf(R.id.imageView18 to R.id.currentPassword, R.id.imageView19 to R.id.newPassword,
                R.id.imageView20 to R.id.confrmPassword)) {
            val text = screen.findViewById<EditText>(field)
            assertEquals(hidden, text.inputType)
            click(screen, eye)
            assertEquals(shown, text.inputType)
            click(screen, eye)
            assertEquals(hidden, text.inputType)
        }
        // With the fields left as they are, Save finishes the screen at once, with no network wait
        // before the check.
        click(screen, R.id.save)
        assertTrue(screen.isFinishing)
    }
}
