/*
 * Lets a new user choose between individual and business registration. onCreate sets the layout
 * direction from the stored language, then initViews wires the two buttons. Each click saves
 * USERTYPE through PreferenceHelper and opens the matching registration screen. It also forwards
 * the phone and country details this activity was started with.
 */
package com.quadenor.ui.register_step_one

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.LayoutDirection
import androidx.appcompat.app.AppCompatActivity
import com.quadenor.databinding.ActivityRegisterStepOneBinding
import com.quadenor.ui.register_as_business.RegisterAsBusinessActivity
import com.quadenor.ui.register_as_individual.RegisterAsIndividual
import com.quadenor.util.LocaleHelper
import com.quadenor.util.PreferenceHelper

class RegisterStepOneActivity : AppCompatActivity() {

    lateinit var binding: ActivityRegisterStepOneBinding
    var context: Context?=null
    var res: Resources?=null

    /**
     * Runs before onCreate; a null base context is passed to super as null, otherwise
     * LocaleHelper.onAttach wraps it.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterStepOneBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Only en, ar and ku are matched, case-insensitively; ar and ku both set right-to-left,
        // and any other stored code keeps the default direction.
        if (LocaleHelper.getLanguage(this).equals("en", true)){
            context= LocaleHelper.setLocale(this, "en")
            res = context?.resources
            window.decorView.layoutDirection= LayoutDirection.LTR
        }else if (LocaleHelper.getLanguage(this).equals("ar", true)){
            context= LocaleHelper.setLocale(this, "ar")
            res = context?.resources
            window.decorView.layoutDirection= LayoutDirection.RTL
        }
        else if (LocaleHelper.getLanguage(this).equals("ku", true)){
            context= LocaleHelper.setLocale(this, "ku")
            res = context?.resources
            window.decorView.layoutDirection= LayoutDirection.RTL
        }
        initViews()
    }

    private fun initViews() {
        // USERTYPE: 0 = individual, 1 = business
        binding.regiserAsIndividual.setOnClickListener {
            // This activity is not finished after startActivity, so back returns here, and tapping
            // the other button then overwrites USERTYPE.
            PreferenceHelper.with(this@RegisterStepOneActivity).putInt("USERTYPE",0)
            startActivity(
                Intent(
                    this@RegisterStepOneActivity,
                    RegisterAsIndividual::class.java
                ).putExtra("Mobile", intent.getStringExtra("Mobile"))
                    .putExtra("CountryCode", intent.getStringExtra("CountryCode"))
                    .putExtra("CountryName", intent.getStringExtra("CountryName"))
            )
        }
        binding.regiserAsBusiness.setOnClickListener {
            // Same forwarding as the individual path; only the stored value 1 and the target
            // screen differ.
            PreferenceHelper.with(this@RegisterStepOneActivity).putInt("USERTYPE",1)
            startActivity(
                Intent(
                    this@RegisterStepOneActivity,
                    RegisterAsBusinessActivity::class.java
                ).putExtra("Mobile", intent.getStringExtra("Mobile"))
                    .putExtra("CountryCode", intent.getStringExtra("CountryCode"))
                    .putExtra("CountryName", intent.getStringExtra("CountryName"))
            )
        }
    }
}
