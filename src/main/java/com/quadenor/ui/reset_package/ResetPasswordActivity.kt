/*
 * Shows a password reset screen whose three password fields can each be switched between hidden
 * and visible text, after laying the screen out for the stored language. onCreate inflates the
 * view binding and sets the layout direction: left to right for "en", right to left for "ar" or
 * "ku". It then calls initViews, which keeps one visibility flag per field as a local variable
 * captured by that field's eye icon listener. The save button only closes the screen, and nothing
 * shown here reads the entered passwords.
 */
package com.quadenor.ui.reset_package

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quadenor.R
import com.quadenor.databinding.ActivityResetPasswordBinding
import com.quadenor.util.LocaleHelper
import com.bumptech.glide.Glide

class ResetPasswordActivity : AppCompatActivity() {
    lateinit var binding: ActivityResetPasswordBinding

    var res: Resources? = null
    var context: Context? = null

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the incoming context with LocaleHelper.onAttach before the base is attached, and
        // passes a null newBase on as null.
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityResetPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The stored language is compared ignoring case, so "EN" also matches. A value such as
        // "fr" matches no branch, which leaves context and res null and the layout direction
        // unchanged.
        if (LocaleHelper.getLanguage(this@ResetPasswordActivity).equals("en", true)) {
            context = LocaleHelper.setLocale(this@ResetPasswordActivity, "en")
            res = context?.getResources()
            window.decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        } else if (LocaleHelper.getLanguage(this@ResetPasswordActivity)
                .equals("ar", true)
        ) {
            context = LocaleHelper.setLocale(this@ResetPasswordActivity, "ar")
            res = context?.getResources()
            // Arabic and Kurdish both read right to left, so the decor view is mirrored for either
            // one.
            window.decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        } else if (LocaleHelper.getLanguage(this@ResetPasswordActivity)
                .equals("ku", true)
        ) {
            context = LocaleHelper.setLocale(this@ResetPasswordActivity, "ku")
            res = context?.getResources()
            window.decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)

        }
        // Runs after setContentView because the listeners attach to views of the inflated binding.
        initViews()
        binding.save.setOnClickListener {
            finish()
        }
    }

    private fun initViews() {
        // Each flag starts false, so the first tap on an icon takes the visible branch. Because
        // the lambdas capture these locals, each flag keeps its state between taps.
        var isvisibleCurrentPassword = false
        var IsvisibleNewPassword = false
        var isvisibleConfrmPass = false
        binding.imageView18.setOnClickListener {

            isvisibleCurrentPassword = !isvisibleCurrentPassword
            // When visible, the open eye drawable is shown and the field uses the visible password
            // variation. Otherwise the other drawable is shown and the text is masked again.
            if (isvisibleCurrentPassword) {

                Glide.with(this@ResetPasswordActivity).load(R.drawable.ic_visible_eye)
                    .into(binding.imageView18)

                binding.currentPassword.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                Glide.with(this@ResetPasswordActivity).load(R.drawable.res_group_9965)
                    .into(binding.imageView18)
                binding.currentPassword.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            // Puts the cursor after the last character, for example at index 3 for "abc", so
            // typing continues at the end after the input type changes.
            binding.currentPassword.setSelection(binding.currentPassword.getText().toString().length)
        }


        // Uses the same toggle pattern for the new password field with its own flag.
        binding.imageView19.setOnClickListener {

            IsvisibleNewPassword = !IsvisibleNewPassword
            if (IsvisibleNewPassword) {

                Glide.with(this@ResetPasswordActivity).load(R.drawable.ic_visible_eye)
                    .into(binding.imageView19)

                binding.newPassword.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                Glide.with(this@ResetPasswordActivity).load(R.drawable.res_group_9965).into(binding.imageView19)
                binding.newPassword.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            binding.newPassword.setSelection(binding.newPassword.getText().toString().length)
        }


        // Uses the same toggle pattern for the confirm password field with its own flag.
        binding.imageView20.setOnClickListener {

            isvisibleConfrmPass = !isvisibleConfrmPass
            if (isvisibleConfrmPass) {

                Glide.with(this@ResetPasswordActivity).load(R.drawable.ic_visible_eye)
                    .into(binding.imageView20)

                binding.confrmPassword.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                Glide.with(this@ResetPasswordActivity).load(R.drawable.res_group_9965)
                    .into(binding.imageView20)
                binding.confrmPassword.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            binding.confrmPassword.setSelection(binding.confrmPassword.getText().toString().length)
        }
    }
}
