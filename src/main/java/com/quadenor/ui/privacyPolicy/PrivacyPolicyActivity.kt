/*
 * Shows privacy policy text loaded through MainViewModel, in the language saved by LocaleHelper.
 * attachBaseContext wraps the base context first. onCreate then sets the text direction and wires
 * the back button. Last, it calls getApi, which either fills the text view or shows the server
 * error in a toast.
 */
package com.quadenor.ui.privacyPolicy

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.LayoutDirection
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quadenor.api.BaseResponse
import com.quadenor.api.NetworkCall
import com.quadenor.data.model.TermsAndConditionsResponse
import com.quadenor.databinding.ActivityPrivacyPolicyBinding
import com.quadenor.util.LocaleHelper
import lorsabex.appn.quadenor.data.viewModel.MainViewModel

class PrivacyPolicyActivity : AppCompatActivity() {
    lateinit var bindig: ActivityPrivacyPolicyBinding
    lateinit var viewModel: MainViewModel
    var context: Context?=null
    var res: Resources?=null

    /**
     * A null base context reaches super as null; otherwise the context returned by
     * LocaleHelper.onAttach is used.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindig = ActivityPrivacyPolicyBinding.inflate(layoutInflater)
        setContentView(bindig.root)
        viewModel= ViewModelProvider(this).get(MainViewModel::class.java)

        // Codes compare case-insensitively; ar and ku both force right-to-left, and any other code
        // leaves the window's direction unchanged.
        if (LocaleHelper.getLanguage(this@PrivacyPolicyActivity).equals("en", true)){
            context= LocaleHelper.setLocale(this@PrivacyPolicyActivity, "en")
            res = context?.resources
            window.decorView.layoutDirection=LayoutDirection.LTR
        }else if (LocaleHelper.getLanguage(this@PrivacyPolicyActivity).equals("ar", true)){
            context= LocaleHelper.setLocale(this@PrivacyPolicyActivity, "ar")
            res = context?.resources
            window.decorView.layoutDirection=LayoutDirection.RTL
        }
        else if (LocaleHelper.getLanguage(this@PrivacyPolicyActivity).equals("ku", true)){
            context= LocaleHelper.setLocale(this@PrivacyPolicyActivity, "ku")
            res = context?.resources
            window.decorView.layoutDirection=LayoutDirection.RTL
        }
        bindig.back.setOnClickListener {
            onBackPressed()
        }
        getApi()
    }

    private fun getApi(){
        // Only the Success state is handled; any other NetworkCall state leaves the screen as it
        // is.
        viewModel.getprivacyPolicy(this).observe(this, Observer {
            when (it) {
                is NetworkCall.Success -> {

                    // A nonzero errorcode is treated as failure even inside Success, e.g.
                    // errorcode 1 shows the error text and leaves textView57 untouched.
                    if (it.response.errorcode != 0) {
                        Toast.makeText(this, it.response.error, Toast.LENGTH_SHORT).show()

                    } else {

                        // When data is null, null is put into the text view.
                        bindig.textView57.text = it.response.data?.description

                    }
                }
            }
        })
    }
}
