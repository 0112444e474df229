/*
 * Shows a help description and a list of FAQs fetched through MainViewModel. attachBaseContext
 * wraps the base context with LocaleHelper before the activity is created. onCreate inflates the
 * layout, sets the layout direction from the stored language and then calls getApi. getApi
 * observes the ViewModel's LiveData and fills the description and FAQ list on success, or shows
 * the returned error as a toast.
 */
package com.quadenor.ui.helpSupport

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quadenor.api.NetworkCall
import com.quadenor.databinding.ActivityHelpAndSupportBinding
import com.quadenor.util.LocaleHelper
import lorsabex.appn.quadenor.data.viewModel.MainViewModel

class HelpAndSupportActivity : AppCompatActivity() {
    lateinit var binding:ActivityHelpAndSupportBinding
    lateinit var viewModel: MainViewModel
    /**
     * context and res hold the locale context returned by LocaleHelper.setLocale and its
     * resources. They are set only when the stored language is one of the three handled codes, and
     * stay null otherwise.
     */
    var context: Context?=null
    var res: Resources?=null

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) });
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=ActivityHelpAndSupportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel=ViewModelProvider(this).get(MainViewModel::class.java)
        // The stored language picks the direction: "en" gives left-to-right, while "ar" and "ku"
        // give right-to-left. Any other value keeps the default direction and leaves context and
        // res null.
        if (LocaleHelper.getLanguage(this)
                .equals("en", ignoreCase = true)
        ) {
            context = LocaleHelper.setLocale(this, "en")
            res = context?.getResources()
            getWindow().getDecorView()
                .setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        } else if (LocaleHelper.getLanguage(this)
                .equals("ar", ignoreCase = true)
        ) {
            context = LocaleHelper.setLocale(this, "ar")
            res = context?.getResources()
            getWindow().getDecorView()
                .setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        }else if (LocaleHelper.getLanguage(this)
                .equals("ku", ignoreCase = true)
        ) {
            context = LocaleHelper.setLocale(this, "ku")
            res = context?.getResources()
            getWindow().getDecorView()
                .setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        }
        binding.back.setOnClickListener { onBackPressed() }
        // getApi runs only after binding and viewModel are assigned, because its observer writes
        // into binding views.
        getApi()
    }
    private fun getApi() {
        viewModel.gethelpAndSupport(this).observe(this, Observer {
            when (it) {
                is NetworkCall.Success -> {
                    // An errorcode of 0 fills the screen, and any other code shows response.error
                    // as a short toast. Only NetworkCall.Success is matched, so other results
                    // change nothing.
                    when (it.response.errorcode) {
                        0 -> {
                            binding.textView57.text=it.response.data?.help?.description
                            // If data or faqs is null, let yields null and the list gets no
                            // adapter. Otherwise a new FAQAdapter built with this activity wraps
                            // the list.
                            binding.recFAQ.adapter=it.response.data?.faqs?.let { it1 ->
                                FAQAdapter(this,
                                    it1
                                )
                            }

                        }
                        else -> {
                            Toast.makeText(
                                this,
                                it.response.error,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        })
    }

}
