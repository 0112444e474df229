/*
 * Lets the user pick the app language from three checkboxes and then continue to the next screen.
 * attachBaseContext and onCreate apply the language stored by LocaleHelper, setting left-to-right
 * for English and right-to-left for Arabic and Kurdish. Each checkbox listener calls
 * updateLanguage, which writes the LANGUAGE preference and calls LocaleHelper.setLocale. The
 * continue button reads that same preference to decide whether a choice exists. It then routes on
 * the "from" intent extra.
 */
package com.quadenor.ui.language_setting

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.quadenor.R
import com.quadenor.databinding.ActivityLanguageBinding
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.landing_screen.LandingScreenActivity
import com.quadenor.util.LocaleHelper
import com.quadenor.util.PreferenceHelper

class LanguageActivity : AppCompatActivity() {
    /**
     * Inflated in onCreate before any listener is attached, so every listener can use it.
     */
    lateinit var binding: ActivityLanguageBinding


    /**
     * Wraps the incoming context with LocaleHelper.onAttach before the activity uses it; a null
     * newBase is passed on as null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }

    /**
     * Set only by the matching setLocale branch in onCreate; it stays null when the stored
     * language is none of en, ar or ku.
     */
    var context: Context? = null

    var res: Resources?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= ActivityLanguageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Apply the saved locale and matching layout direction
        if(LocaleHelper.getLanguage(this).equals("en",true)){
            context = LocaleHelper.setLocale(this, "en")
            res = context?.resources
            window.decorView.layoutDirection=View.LAYOUT_DIRECTION_LTR
        }else if(LocaleHelper.getLanguage(this).equals("ar",true)){
            context = LocaleHelper.setLocale(this, "ar")
            res = context?.resources
            // Arabic and Kurdish share right-to-left layout; any other stored value keeps the
            // window's default direction.
            window.decorView.layoutDirection=View.LAYOUT_DIRECTION_RTL
        } else if(LocaleHelper.getLanguage(this).equals("ku",true)){
            context = LocaleHelper.setLocale(this, "ku")
            res = context?.resources
            window.decorView.layoutDirection=View.LAYOUT_DIRECTION_RTL
        }

        // The three listeners act as a radio group. Checking English saves "en", then unchecks the
        // others. Those unchecks fire their own listeners with isChecked false, but they see
        // English still checked and save nothing more.
        binding.english.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if(isChecked){
                    updateLanguage("en")
                    binding.arabic.isChecked=false
                    binding.kurdhish.isChecked=false
                }else if(!binding.arabic.isChecked && !binding.kurdhish.isChecked){
                    // Reached only when the user unchecks the last checked box; updateLanguage("")
                    // ends in its fallback branch.
                    updateLanguage("")
                }
            }

        })

        binding.arabic.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if(isChecked){
                    updateLanguage("ar")
                    binding.english.isChecked=false
                    binding.kurdhish.isChecked=false

                }else if(!binding.english.isChecked && !binding.kurdhish.isChecked){
                    updateLanguage("")
                }
            }

        })

        binding.kurdhish.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if(isChecked){
                    updateLanguage("ku")
                    binding.english.isChecked=false
                    binding.arabic.isChecked=false
                }else if(!binding.english.isChecked && !binding.arabic.isChecked){
                    updateLanguage("")
                }
            }

        })

        binding.textView8.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                Log.e("lang==",PreferenceHelper.with(this@LanguageActivity).getString("LANGUAGE","")+"   mmm")
                // Since updateLanguage always writes a non-empty value, this toast shows only when
                // no language was ever saved.
                if(PreferenceHelper.with(this@LanguageActivity).getString("LANGUAGE","").equals("")){
                    Toast.makeText(this@LanguageActivity,getString(R.string.please_select_one_language),Toast.LENGTH_SHORT).show()
                }else{
                    // "from" equal to "user" opens MainActivity and clears the task. Any other
                    // "from" value does nothing. With no extra, the landing screen opens and only
                    // this activity finishes.
                    if(intent.hasExtra("from")){
                        if(intent.getStringExtra("from")=="user") {
                            startActivity(
                                Intent(
                                    this@LanguageActivity,
                                    MainActivity::class.java
                                )
                            )

                            finishAffinity()
                        }
                    }else {
                        startActivity(
                            Intent(
                                this@LanguageActivity,
                                LandingScreenActivity::class.java
                            )
                        )

                        finish()
                    }
                }
            }

        })




}

    /**
     * Stores "ar" or "ku" as given and "en-gb" for anything else. setLocale still receives the raw
     * argument, so updateLanguage("") stores "en-gb" but passes "" to setLocale.
     */
    private fun updateLanguage(lang: String) {
        if(lang=="ar") {
            PreferenceHelper.with(this@LanguageActivity).putString(
                "LANGUAGE",
                "ar"
            )
        }else if(lang=="ku"){
            PreferenceHelper.with(this@LanguageActivity).putString(
                "LANGUAGE",
                "ku"
            )
        }
        else{
            PreferenceHelper.with(this@LanguageActivity).putString("LANGUAGE","en-gb")
        }
        LocaleHelper.setLocale(this, lang)
    }


}
