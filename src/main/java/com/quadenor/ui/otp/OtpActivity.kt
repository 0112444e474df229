/*
 * Reads the phone details from the intent, shows where the code was sent, and on verify sends the
 * typed code with the stored USER_ID, the platform string android and the stored device token. An
 * errorcode of 0 stores the returned token as the session and sets IS_LOGEDIN, then routes by the
 * new-user flag. Resend repeats the login call with the same country code and number and rewrites
 * USER_ID when the answer carries one. verifyOtp therefore relies on a USER_ID that is already
 * stored.
 */
package com.quadenor.ui.otp

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.quadenor.BaseActivity
import com.quadenor.R
import com.quadenor.api.ApiHelper
import com.quadenor.api.NetworkCall
import com.quadenor.data.requestData.LoginParams
import com.quadenor.data.requestData.OtpParams
import com.quadenor.databinding.ActivityOtpBinding
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.register_step_one.RegisterStepOneActivity
import com.quadenor.util.LocaleHelper
import com.quadenor.util.PreferenceHelper
import lorsabex.appn.quadenor.data.viewModel.MainViewModel

/**
 * Checks the code sent by LoginAcivity (extras Mobile, CountryCode, CountryName). On success the
 * session is stored; a known user goes to the dashboard, a new one to RegisterStepOneActivity.
 */
class OtpActivity : BaseActivity() {
    lateinit var binding: ActivityOtpBinding
    lateinit var viewModel: MainViewModel
    /**
     * These start as empty strings rather than null, so they can be shown and passed on even when
     * an extra is missing.
     */
    var mobile = ""
    var countryCode = ""
    var countryName = ""
    /**
     * Set in the locale branch of onCreate; they stay null for a language other than en, ar or ku.
     */
    var res: Resources? = null
    var context: Context? = null

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOtpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        // Apply the saved locale and matching layout direction
        if (LocaleHelper.getLanguage(this).equals("en", true)) {
            context = LocaleHelper.setLocale(this, "en")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        } else if (LocaleHelper.getLanguage(this).equals("ar", true)) {
            context = LocaleHelper.setLocale(this, "ar")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else if (LocaleHelper.getLanguage(this).equals("ku", true)) {
            context = LocaleHelper.setLocale(this, "ku")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }

        mobile = intent.getStringExtra("Mobile") ?: ""
        countryCode = intent.getStringExtra("CountryCode") ?: ""
        countryName = intent.getStringExtra("CountryName") ?: ""
        // With CountryCode "+1" and Mobile "5550100" the argument is "+1 5550100"; missing extras
        // give a lone space.
        binding.mobileNumber.text = getString(R.string.otp_sent_to, "$countryCode $mobile")

        binding.back.setOnClickListener { onBackPressed() }
        binding.verify.setOnClickListener { verifyOtp() }
        binding.resend.setOnClickListener { resendOtp() }
    }

    private fun verifyOtp() {
        val otp = binding.otp.text.toString().trim()
        // Only an empty code is rejected here; length and digits are left to the server.
        if (otp == "") {
            Toast.makeText(this, getString(R.string.otp_please_enter), Toast.LENGTH_SHORT).show()
            return
        }
        // An empty string goes out when USER_ID or device_token was never stored, since both reads
        // default to "".
        val params = OtpParams(
            PreferenceHelper.with(this).getString("USER_ID", ""),
            otp,
            "android",
            PreferenceHelper.with(this).getString("device_token", "")
        )
        viewModel.verifyOtp(this, params).observe(this) {
            when (it) {
                is NetworkCall.Success -> {
                    val data = it.response.data
                    // A Success with a nonzero errorcode only shows the server message and stays
                    // on this screen.
                    if (it.response.errorcode == 0) {
                        // A missing token is stored as an empty string, which ApiHelper's
                        // interceptor treats as no session, so no Authorization header is sent.
                        val token = data?.token ?: ""
                        ApiHelper.setSessionId(token)
                        PreferenceHelper.with(this).putBoolean("IS_LOGEDIN", true)
                        // Only an explicit true counts as new; null or false goes to the
                        // dashboard.
                        if (data?.isNewUser == true) {
                            // The phone details are passed on, so registration can use them
                            // instead of the stored values.
                            startActivity(
                                Intent(this, RegisterStepOneActivity::class.java)
                                    .putExtra("Mobile", mobile)
                                    .putExtra("CountryCode", countryCode)
                                    .putExtra("CountryName", countryName)
                            )
                            // finish leaves earlier screens in the back stack, while
                            // finishAffinity below clears them, so Back cannot return there.
                            finish()
                        } else {
                            startActivity(Intent(this, MainActivity::class.java))
                            finishAffinity()
                        }
                    } else {
                        Toast.makeText(this, it.response.error, Toast.LENGTH_SHORT).show()
                    }
                }
                is NetworkCall.Error -> Toast.makeText(this, it.exception, Toast.LENGTH_SHORT).show()
                else -> {}
            }
        }
    }

    private fun resendOtp() {
        // Sends the login request again with the number this screen received; the typed code is
        // left untouched.
        viewModel.login(this, LoginParams(countryCode, mobile)).observe(this) {
            when (it) {
                is NetworkCall.Success -> {
                    // The id is stored as text via toString; when it is absent, the earlier
                    // USER_ID stays.
                    it.response.data?.userId?.let { userId ->
                        PreferenceHelper.with(this).putString("USER_ID", userId.toString())
                    }
                    // The server's message is shown without checking errorcode.
                    Toast.makeText(this, it.response.error, Toast.LENGTH_SHORT).show()
                }
                is NetworkCall.Error -> Toast.makeText(this, it.exception, Toast.LENGTH_SHORT).show()
                else -> {}
            }
        }
    }
}
