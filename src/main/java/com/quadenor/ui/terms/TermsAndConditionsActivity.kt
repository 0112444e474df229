/*
 * Shows terms and conditions text fetched through MainViewModel, after applying the same
 * language-based layout direction as the other screens. onCreate obtains the ViewModel, inflates
 * the binding, sets the direction, wires the back button and then calls getApi. getApi observes
 * the request result with this activity as lifecycle owner. A success with errorcode 0 fills
 * textView57, another error code shows the error in a toast, and any other NetworkCall state is
 * ignored.
 */
package com.quadenor.ui.terms

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.quadenor.api.NetworkCall
import com.quadenor.databinding.ActivityTermsAndConditionsBinding
import com.quadenor.util.LocaleHelper
import lorsabex.appn.quadenor.data.viewModel.MainViewModel

class   TermsAndConditionsActivity : AppCompatActivity(){

    lateinit var bindig: ActivityTermsAndConditionsBinding

     var res: Resources? = null
     var context:Context?= null
    lateinit var viewModel: MainViewModel

     override fun attachBaseContext(newBase: Context?) {
         super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
     }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider scoped to this activity returns the same instance across configuration
        // changes.
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        bindig = ActivityTermsAndConditionsBinding.inflate(layoutInflater)
        setContentView(bindig.root)
        if (LocaleHelper.getLanguage(this@TermsAndConditionsActivity).equals("en", true)) {
            context = LocaleHelper.setLocale(this@TermsAndConditionsActivity, "en")
            res = context?.getResources()
            window.decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        } else if (LocaleHelper.getLanguage(this@TermsAndConditionsActivity)
                .equals("ar", true)
        ) {
            context = LocaleHelper.setLocale(this@TermsAndConditionsActivity, "ar")
            res = context?.getResources()
            window.decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        } else if (LocaleHelper.getLanguage(this@TermsAndConditionsActivity)
                .equals("ku", true)
        ) {
            context = LocaleHelper.setLocale(this@TermsAndConditionsActivity, "ku")
            res = context?.getResources()
            window.decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)

        }
        bindig.back.setOnClickListener{
            // The back arrow behaves like the system back action.
            onBackPressed()
        }
        // Called last, so both bindig and viewModel are initialized before any result can reach
        // the observer.
        getApi()
    }
    private fun getApi() {
        viewModel.gettermsAndConditions(this)
            .observe(this) {
                when (it) {
                    is NetworkCall.Success -> {
                        // Error code 0 is treated as success. If data is null, the text is set to
                        // null and the TextView shows nothing.
                        if (it.response.errorcode == 0) {
                            bindig.textView57.text=it.response.data?.description
                        } else
                            Toast.makeText(this, it.response.error, Toast.LENGTH_SHORT).show()
                    }
                    else -> {}
                }
            }
    }


}
