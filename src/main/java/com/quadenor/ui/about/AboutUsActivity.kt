/*
 * Shows the server's about text in the app's chosen language. attachBaseContext wraps the base
 * context through LocaleHelper. onCreate then inflates the binding, gets a MainViewModel, sets the
 * layout direction for the stored language, wires the back button and calls getApi. getApi
 * observes the about result and writes its description into the text view, or shows the server
 * error as a toast.
 */
package com.quadenor.ui.about

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.quadenor.api.NetworkCall
import com.quadenor.databinding.ActivityAboutUsBinding
import com.quadenor.util.LocaleHelper
import lorsabex.appn.quadenor.data.viewModel.MainViewModel

class AboutUsActivity : AppCompatActivity() {
    lateinit var bindig: ActivityAboutUsBinding
    lateinit var viewModel: MainViewModel
    var context: Context?=null
    var res:Resources?=null

    /**
     * Runs before onCreate, so the localized context is in place before the layout and its strings
     * are inflated.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindig=ActivityAboutUsBinding.inflate(layoutInflater)
        setContentView(bindig.root)
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]

        // Only en, ar and ku are handled. For any other stored language, context and res stay null
        // and the layout direction is left unchanged. ar and ku both switch to right-to-left.
        if (LocaleHelper.getLanguage(this).equals("en", ignoreCase = true)) {
            context = LocaleHelper.setLocale(this, "en")
            res=context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        } else if (LocaleHelper.getLanguage(this).equals("ar", ignoreCase = true)) {
            context = LocaleHelper.setLocale(this, "ar")
            res=context?.resources
            window.decorView.layoutDirection= View.LAYOUT_DIRECTION_RTL
        }
        else if (LocaleHelper.getLanguage(this).equals("ku", ignoreCase = true)) {

            context = LocaleHelper.setLocale(this, "ku")
            res=context?.resources
            window.decorView.layoutDirection=View.LAYOUT_DIRECTION_RTL
        }

        bindig.back.setOnClickListener {onBackPressed()  }

        getApi()
    }

    private fun getApi() {
        viewModel.getabout(this).observe(this) {
            // Only Success is handled, and every other NetworkCall state is ignored by this
            // observer.
            when(it){
                is NetworkCall.Success -> {
                    when {
                        // errorcode 0 counts as success. If data is null, the text becomes null,
                        // which a TextView shows as empty.
                        it.response.errorcode == 0 -> {
                            bindig.textView57.text=it.response.data?.description
                        }
                        else -> {
                            Toast.makeText(this@AboutUsActivity, it.response.error, Toast.LENGTH_SHORT).show()
                            return@observe
                        }
                    }
                }
                else ->{}
            }
        }
    }

}
