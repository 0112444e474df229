/*
 * Collects name, email, company and password and sends them with the phone number and accountType
 * to registerUser. Subclasses override accountType; with the default "0", the title switches to
 * the individual text and the company view is hidden. Phone details prefer the intent extras and
 * fall back to stored preferences. An errorcode of 0 opens the dashboard and clears the task; any
 * other outcome shows a toast.
 */
package com.quadenor.ui.register_as_individual

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.quadenor.BaseActivity
import com.quadenor.R
import com.quadenor.api.NetworkCall
import com.quadenor.data.requestData.RegisterParams
import com.quadenor.databinding.ActivityRegisterBinding
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.util.LocaleHelper
import com.quadenor.util.PreferenceHelper
import lorsabex.appn.quadenor.data.viewModel.MainViewModel

/**
 * Registers the verified phone number as an individual account (account_type "0"), or as a business
 * in RegisterAsBusinessActivity, which adds the company. Mobile and CountryCode come from
 * RegisterStepOneActivity, or from the stored login when absent.
 */
open class RegisterAsIndividual : BaseActivity() {
    /**
     * Checked in onCreate, which runs after construction, so a subclass's override is already in
     * effect.
     */
    open val accountType = "0"
    lateinit var binding: ActivityRegisterBinding
    lateinit var viewModel: MainViewModel
    var res: Resources? = null
    var context: Context? = null

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Any other value keeps the layout's default title and shows the company view.
        if (accountType == "0") {
            binding.title.setText(R.string.register_individual_title)
            binding.company.visibility = View.GONE
        }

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

        binding.back.setOnClickListener { onBackPressed() }
        binding.register.setOnClickListener { registerApi() }
    }

    private fun registerApi() {
        val firstName = binding.firstName.text.toString().trim()
        val email = binding.email.text.toString().trim()
        // Taken as typed, spaces included, while the other fields are trimmed.
        val password = binding.password.text.toString()
        // The checks run in order, so only the first missing field is reported; last name and
        // company may be empty.
        if (firstName == "") {
            Toast.makeText(this, getString(R.string.register_please_enter_first_name), Toast.LENGTH_SHORT).show()
        } else if (email == "") {
            Toast.makeText(this, getString(R.string.register_please_enter_email), Toast.LENGTH_SHORT).show()
        } else {
            // Extras win over stored values: only an absent extra, not an empty one, falls back to
            // USER_COUNTRYCODE or USER_MOBILENUMER. USER_ID is read with an empty default.
            val params = RegisterParams(
                PreferenceHelper.with(this).getString("USER_ID", ""),
                firstName,
                binding.lastName.text.toString().trim(),
                email,
                binding.companyName.text.toString().trim(),
                intent.getStringExtra("CountryCode") ?: PreferenceHelper.with(this).getString("USER_COUNTRYCODE", ""),
                intent.getStringExtra("Mobile") ?: PreferenceHelper.with(this).getString("USER_MOBILENUMER", ""),
                accountType,
                password
            )
            viewModel.registerUser(this, params).observe(this) {
                when (it) {
                    is NetworkCall.Success -> {
                        // A nonzero errorcode keeps the form open with the server message.
                        if (it.response.errorcode == 0) {
                            startActivity(Intent(this, MainActivity::class.java))
                            // finishAffinity finishes this activity and those below it in the
                            // task, so Back cannot return to the sign-up flow.
                            finishAffinity()
                        } else {
                            Toast.makeText(this, it.response.error, Toast.LENGTH_SHORT).show()
                        }
                    }
                    is NetworkCall.Error -> Toast.makeText(this, it.exception, Toast.LENGTH_SHORT).show()
                    else -> {}
                }
            }
        }
    }
}
