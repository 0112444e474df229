/*
 * Shows a contact screen whose back control closes it and whose call control opens the phone
 * dialer with a fixed number. The base context is wrapped through LocaleHelper before attach.
 * onCreate then reads the saved language again to pick a localized context and set the layout
 * direction.
 */
package com.quadenor.ui.contact_admin

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quadenor.R
import com.quadenor.databinding.ActivityContactAdminBinding
import com.quadenor.util.LocaleHelper
import lorsabex.appn.quadenor.data.viewModel.MainViewModel

class ContactAdminActivity : AppCompatActivity() {
    lateinit var binding: ActivityContactAdminBinding
    lateinit var viewModel: MainViewModel

    var context: Context? = null
    var res: Resources? = null

    override fun attachBaseContext(newBase: Context?) {
        // A null base stays null; otherwise LocaleHelper supplies the context the activity is
        // built on, so resources load in the chosen language from the start.
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactAdminBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // The comparison ignores case, so "EN" also matches. English gets left-to-right and Arabic
        // and Kurdish right-to-left, while any other language leaves context, res and the
        // direction unchanged.
        if (LocaleHelper.getLanguage(this@ContactAdminActivity).equals("en", true)) {
            context = LocaleHelper.setLocale(this@ContactAdminActivity, "en")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        } else if (LocaleHelper.getLanguage(this@ContactAdminActivity).equals("ar", true)) {
            context = LocaleHelper.setLocale(this@ContactAdminActivity, "ar")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else if (LocaleHelper.getLanguage(this@ContactAdminActivity).equals("ku", true)) {
            context = LocaleHelper.setLocale(this@ContactAdminActivity, "ku")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }


        binding.back.setOnClickListener({
            onBackPressed()
        })
        binding.call.setOnClickListener({
            // ACTION_DIAL only fills in the dialer and the user must still press call, so no call
            // permission is involved.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("${getString(R.string.telephone)}9647500000000")
            startActivity(intent)
        })

    }
}
