/*
 * Collects a phone number with a country picker and requests a login through MainViewModel. On
 * success it opens the OTP screen. onCreate applies the stored locale and layout direction and
 * seeds countryCode and countryName from the picker. It also wires the login, skip, terms and
 * privacy buttons. loginApi observes the view model's result: on errorcode 0 it stores the user id
 * and phone details in PreferenceHelper, passes them to OtpActivity and finishes. Otherwise it
 * shows a toast. Skip writes guest-style preferences and goes straight to MainActivity.
 */
package com.quadenor.ui.login

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.quadenor.R
import com.quadenor.api.NetworkCall
import com.quadenor.data.requestData.LoginParams
import com.quadenor.databinding.ActivityLoginAcivityBinding
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.otp.OtpActivity
import com.quadenor.ui.privacyPolicy.PrivacyPolicyActivity
import com.quadenor.ui.terms.TermsAndConditionsActivity
import com.quadenor.util.LocaleHelper
import com.quadenor.util.PreferenceHelper
import lorsabex.appn.quadenor.data.viewModel.MainViewModel

class LoginAcivity : AppCompatActivity() {
    lateinit var binding: ActivityLoginAcivityBinding
    /**
     * Dial code with its plus sign and the picker's country name code. Both are seeded from the
     * picker default in onCreate, updated on each country change and read by loginApi.
     */
    var countryCode=""
    var countryName=""
    var res: Resources? = null

    /**
     * Set only when the stored language is en, ar or ku; otherwise it stays null, like res.
     */
    var context: Context? = null

    /**
     * Wraps the context with LocaleHelper.onAttach before onCreate runs, as the language screen
     * does.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }

    lateinit var viewModel: MainViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= ActivityLoginAcivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Scoped to this activity, so the same MainViewModel instance survives configuration
        // changes.
        viewModel = ViewModelProvider(this).get(
            MainViewModel::class.java)

        // Apply the saved locale and matching layout direction
        if(LocaleHelper.getLanguage(this).equals("en",true)){
            context = LocaleHelper.setLocale(this, "en")
            res = context?.resources
            window.decorView.layoutDirection=View.LAYOUT_DIRECTION_LTR
        }else if(LocaleHelper.getLanguage(this).equals("ar",true)){
            context = LocaleHelper.setLocale(this, "ar")
            res = context?.resources
            window.decorView.layoutDirection=View.LAYOUT_DIRECTION_RTL
        }else if(LocaleHelper.getLanguage(this).equals("ku",true)){
            context = LocaleHelper.setLocale(this, "ku")
            res = context?.resources
            window.decorView.layoutDirection=View.LAYOUT_DIRECTION_RTL
        }

        // The default is set and then reset so the picker shows that country before its default
        // code and name are read.
        binding.countryCode.setDefaultCountryUsingNameCode("IQ")
        binding.countryCode.resetToDefaultCountry()
        countryCode = binding.countryCode.defaultCountryCodeWithPlus
        countryName = binding.countryCode.defaultCountryNameCode
        // Overwrites both values on each change, so loginApi always sends the country shown in the
        // picker.
        binding.countryCode.setOnCountryChangeListener {
            countryCode = binding.countryCode.selectedCountryCodeWithPlus
            countryName = binding.countryCode.selectedCountryNameCode
        }





        binding.textView8.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {

                loginApi()

            }

        })
        binding.skip.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Clears the token and user id and sets USERTYPE to 3 before opening MainActivity.
                // finish() keeps this screen out of the back stack.
                PreferenceHelper.with(this@LoginAcivity).putString("USER_TOKEN","")
                PreferenceHelper.with(this@LoginAcivity).putString("USER_ID","")
                PreferenceHelper.with(this@LoginAcivity).putInt("USERTYPE", 3)

                startActivity(Intent(this@LoginAcivity,MainActivity::class.java))
                finish()
            }

        })

        binding.termsAndCondition.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // No finish() here or for the privacy policy, so Back returns to this login
                // screen.
                startActivity(Intent(this@LoginAcivity,TermsAndConditionsActivity::class.java))
            }

        })
        binding.privacyPolicy.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                startActivity(Intent(this@LoginAcivity,PrivacyPolicyActivity::class.java))
            }

        })

    }
    private fun loginApi(){
        // This is the only input check: any non-empty text, whitespace included, goes to the
        // server.
        if(binding.mobileNo.text.toString()!="") {
            var params = LoginParams(countryCode,binding.mobileNo.text.toString())
            // The result is observed with this activity as lifecycle owner, so a response only
            // triggers UI updates while the activity is active.
            viewModel.login(this, params).observe(this) {
                when (it) {
                    is NetworkCall.Success -> {
                        var data = it.response
                            // An errorcode of 0 means success; any other value shows the server's
                            // error text instead.
                            if (data.errorcode == 0) {
                                // The id, number, country code and country name codes are saved
                                // before the OTP screen opens. The number and country values also
                                // travel as extras.
                                PreferenceHelper.with(this@LoginAcivity).putString(
                                    "USER_ID",
                                    data.data?.userId!!.toString()
                                )
                                PreferenceHelper.with(this@LoginAcivity).putString(
                                    "USER_MOBILENUMER",
                                    binding.mobileNo.text.toString()
                                )
                                PreferenceHelper.with(this@LoginAcivity).putString(
                                    "USER_COUNTRYCODE",
                                    countryCode
                                )
                                PreferenceHelper.with(this@LoginAcivity).putString(
                                    "USER_COUNTRYNAME_CODE",
                                    countryName
                                )

                                startActivity(
                                    Intent(
                                        this@LoginAcivity,
                                        OtpActivity::class.java
                                    ).putExtra("Mobile", binding.mobileNo.text.toString())
                                        .putExtra("CountryCode", countryCode)
                                        .putExtra("CountryName", countryName)
                                )
                                // Finishing means Back from the OTP screen does not return to
                                // login.
                                finish()
                            } else {
                                Toast.makeText(this, data.error, Toast.LENGTH_SHORT).show()
                            }
                    }
                    is NetworkCall.Error -> Toast.makeText(
                        this,
                        it.exception,
                        Toast.LENGTH_SHORT
                    ).show()

                }
            }
        }else{
            // Shown when the number field is empty; no request is made.
            Toast.makeText(this,getString(R.string.enter_valid_mobile_number),Toast.LENGTH_SHORT).show()
        }
    }
}
