/*
 * A two-tab screen for a home move and an office or commercial move. onCreate fills the ViewPager
 * with the two fragments, applies the stored language's layout direction and shows an introduction
 * dialog. It then links the TabLayout to the pager and changes the screen title whenever a tab is
 * selected. Selecting the office tab reads a stored verification flag and calls
 * verificationDialog(true) when the flag is false. The intro dialog only closes through its own
 * buttons: close finishes the activity, and continue needs isLoggedIn to be true.
 */
package com.quadenor.ui.home_move

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quadenor.BaseActivity
import com.quadenor.R
import com.quadenor.databinding.ActivityHomeMoveBusinessBinding
import com.quadenor.ui.home_move.fragment.MoveHomeFragment
import com.quadenor.ui.home_move.fragment.MoveOfficeFragment
import com.quadenor.util.LocaleHelper
import com.quadenor.util.PreferenceHelper
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout

class HomeMoveBusiness : BaseActivity() {
    lateinit var binding: ActivityHomeMoveBusinessBinding
    /**
     * context and res are set only for the "en", "ar" or "ku" languages and stay null for any
     * other.
     */
    var context: Context?=null
    var res: Resources?=null

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) });
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_move_business)
        binding = ActivityHomeMoveBusinessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The pager needs its adapter before tabLayout.setupWithViewPager runs further down,
        // because the tabs take their count and labels from the adapter's page titles.
        setupViewPager(binding.viewPager)
        // "en" gives left-to-right, while "ar" and "ku" give right-to-left. Any other stored
        // language keeps the default direction.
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
        // The intro dialog appears each time onCreate runs.
        showDialog()
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {

                Log.e("JJJ==",""+tab?.position)
                // Position 0 is MoveHomeFragment and position 1 is MoveOfficeFragment, following
                // the order of addFragment calls in setupViewPager. The title comes from string
                // resources, not from the page titles.
                if (tab?.position==0){
                    binding.title.text=resources.getText(R.string.home_move)
                }else if (tab?.position==1){
                    binding.title.text=resources.getText(R.string.office_or_commercial_move)
                    // USER_STATUS_ISVERIFIED defaults to false, so if it was never stored,
                    // selecting the office tab opens the verification dialog. A verified user gets
                    // no prompt.
                    if(PreferenceHelper.with(this@HomeMoveBusiness).getBoolean("USER_STATUS_ISVERIFIED", false)) {

                    }else {
                        verificationDialog(true)
                    }
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        binding.back.setOnClickListener { finish() }
    }
    private fun showDialog() {
        var  dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Because the dialog is not cancelable, back presses and outside touches leave it open.
        // Only the close icon or the continue button act on it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.introduction_popup)
        val continueBtn = dialog.findViewById(R.id.continueBtn) as TextView
        val title = dialog.findViewById(R.id.title) as TextView
        title.text = resources.getText(R.string.home_move)
        val description = dialog.findViewById(R.id.description) as TextView
        description.text =
            resources.getText(R.string.moving_your_home_or_office_can_be_a_long_tiring_process_well)
        val close = dialog.findViewById(R.id.close) as ImageView
        val contentImage = dialog.findViewById(R.id.contentImage) as ImageView
        Glide.with(this).load(resources.getDrawable(R.drawable.res_group_11182)).into(contentImage)
        // Close finishes the activity as well as dismissing the dialog, so declining the intro
        // leaves the screen.
        close.setOnClickListener {
            finish()
            dialog.dismiss()
        }
        continueBtn.setOnClickListener {
            // A logged-in user just dismisses the intro. Otherwise the dialog stays open and
            // showLoginDialog is called, so continue can be tapped again later.
            if(isLoggedIn()) {
               dialog.dismiss()
            }else {
                showLoginDialog()
            }
        }
        dialog.show()
    }

    /**
     * The order of addFragment calls sets page positions, and the tab listener relies on it. The
     * titles passed here are what the tabs display.
     */
    private fun setupViewPager(viewpager: ViewPager) {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(MoveHomeFragment(), "Move Home")
        adapter.addFragment(MoveOfficeFragment(), "Office/Commercial Move")
        viewpager.adapter = adapter
    }


    /**
     * fragmentList and fragmentTitleList are parallel lists. addFragment appends to both, so
     * getPageTitle(i) names getItem(i), and getCount reports the shared length.
     */
    class ViewPagerAdapter(supportFragmentManager: FragmentManager) :
        FragmentPagerAdapter(supportFragmentManager) {
        private val fragmentList = ArrayList<Fragment>()
        private val fragmentTitleList = ArrayList<String>()
        /**
         * position comes from the pager, in the range 0 until getCount. Anything outside that
         * range makes the list throw IndexOutOfBoundsException.
         */
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return fragmentTitleList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            fragmentList.add(fragment)
            fragmentTitleList.add(title)
        }
    }

}
