/*
 * Shows a three-page onboarding carousel before login, after applying the saved language and its
 * layout direction. onCreate builds the dot row, the page texts and a ViewPager adapter over three
 * layouts. A page-change listener keeps nextPosition, the dots and the shared title, description
 * and button texts in step with the page. The Next button advances the pager, or opens login on
 * the last page. Skip opens login, except on the last page, where it resets the carousel to its
 * first page.
 */
package com.quadenor.ui.landing_screen

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quadenor.R
import com.quadenor.databinding.ActivityLandingScreenBinding
import com.quadenor.ui.login.LoginAcivity
import com.quadenor.util.LocaleHelper

class LandingScreenActivity : AppCompatActivity() {
    lateinit var binding: ActivityLandingScreenBinding

    var viewPager: ViewPager? = null
        private set
    var viewPagerAdapter: MyViewPagerAdapter? = null
    private var dots: Array<ImageView?> = emptyArray()
    var layoutsnew = intArrayOf()
    /**
     * Index of the page shown, from 0 to 2; the click handlers read it to choose between
     * advancing, resetting and leaving.
     */
    var nextPosition = 0

    var context: Context? = null
    var res: Resources? = null


    override fun attachBaseContext(newBase: Context?) {
        // Routes the base context through LocaleHelper.onAttach before onCreate runs; a null base
        // is passed on as null.
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLandingScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The language is matched case-insensitively: "en" gives left-to-right, while "ar" and
        // "ku" give right-to-left. Any other value leaves context and res null and keeps the
        // default direction.
        if (LocaleHelper.getLanguage(this).equals("en", ignoreCase = true)) {
            context = LocaleHelper.setLocale(this, "en")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        } else if (LocaleHelper.getLanguage(this).equals("ar", ignoreCase = true)) {
            context = LocaleHelper.setLocale(this, "ar")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else if (LocaleHelper.getLanguage(this).equals("ku", ignoreCase = true)) {
            context = LocaleHelper.setLocale(this, "ku")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }

        // layouts of the carousel pages
        layoutsnew = intArrayOf(
            R.layout.layout_landing_one,
            R.layout.layout_landing_two,
            R.layout.layout_landing_three,
        )

        // Must run after layoutsnew is filled, because addBottomDots sizes the dot row from it;
        // with an empty array no dots would be drawn.
        addBottomDots(0)

        // Assigning the flags replaces every other system UI flag with only the light status bar
        // flag.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR


        binding.tvSkip.text = resources.getText(R.string.skip_to_login)
        // Sets the first page's texts before any scroll event exists; from then on onPageScrolled
        // rewrites them.
        textLayoutOne()

        viewPagerAdapter = MyViewPagerAdapter(this, layoutsnew)
        binding.viewPager.adapter = viewPagerAdapter
        binding.viewPager.addOnPageChangeListener(viewPagerPageChangeListener)


        // nextPosition follows the page shown, whether reached by these buttons or by a swipe.
        // Index 2 is the last of the three layouts.
        binding.next.setOnClickListener {
            if (nextPosition == 2) {
                startActivity(Intent(this, LoginAcivity::class.java))
                finish()
            } else {
                nextPosition += 1
                binding.viewPager.currentItem = nextPosition
            }
        }

        binding.tvSkip.setOnClickListener {
            // On the last page textLayoutThree labels this button as repeating the carousel. A
            // fresh adapter sends the pager back to its first page, and the dots, texts and
            // nextPosition are reset by hand to match.
            if (nextPosition == 2) {
                addBottomDots(0)
                textLayoutOne()
                nextPosition = 0
                binding.next.text = resources.getText(R.string.next)
                viewPagerAdapter = MyViewPagerAdapter(this, layoutsnew)
                binding.viewPager.adapter = viewPagerAdapter
            } else {
                startActivity(Intent(this, LoginAcivity::class.java))
                finish()
            }
        }
    }

    private fun textLayoutOne() {
        binding.tvSkip.text = resources.getText(R.string.skip_to_login)
        binding.title.text = resources.getText(R.string.easy_to_book)
        binding.description.text = resources.getText(R.string.with_our_user_friendly_self_explanatory_easy_to_use)
        binding.next.text = resources.getText(R.string.next)
    }

    private fun textLayoutTwo() {
        binding.tvSkip.text = resources.getText(R.string.skip_to_login)
        binding.next.text = resources.getText(R.string.next)
        binding.title.text = resources.getText(R.string.easy_to_manage)
        binding.description.text =
            resources.getText(R.string.manage_your_bookings_trips_and_loads_with_our_effective)
    }

    private fun textLayoutThree() {
        binding.tvSkip.text = resources.getText(R.string.repeat_the_carousel)
        binding.next.text = resources.getText(R.string.get_started)
        binding.title.text = resources.getText(R.string.get_started_easily)
        binding.description.text =
            resources.getText(R.string.joining_us_is_as_simple_as_clicking_the)
    }

    var viewPagerPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // The reported position is the leftmost page in view. So dragging from page 1 toward 2
            // keeps page 1's texts until page 2 settles, while dragging from 2 back toward 1
            // switches to page 1's texts at once.
            if (position == 0) {
                textLayoutOne()

            } else if (position == 1) {
                textLayoutTwo()
            } else if (position == 2) {
                textLayoutThree()
            }
        }

        override fun onPageSelected(position: Int) {
            // Keeps the buttons' page index matched to pages reached by swiping.
            nextPosition = position
            addBottomDots(position)
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    private fun addBottomDots(currentPage: Int) {
        // Rebuilds the whole row on each call; removeAllViews stops old dots from piling up.
        // currentPage must be a valid index into layoutsnew.
        dots = arrayOfNulls(layoutsnew.size)

        binding.layoutDots.removeAllViews()
        for (i in dots.indices) {
            dots[i] = ImageView(this)
            dots[i]?.setPadding(0, 0, 10, 0)
            // Every dot first gets the 1122 drawable, then only the current one is switched to
            // 1123. For example, addBottomDots(1) with three layouts leaves dots 0 and 2 on 1122
            // and dot 1 on 1123.
            dots[i]?.setImageDrawable(resources.getDrawable(R.drawable.res_rectangle_1122))
            binding.layoutDots.addView(dots[i])
        }

        if (dots.isNotEmpty()) {
            dots[currentPage]?.setImageDrawable(resources.getDrawable(R.drawable.res_rectangle_1123))
        }
    }

    class MyViewPagerAdapter(val landingScreenActivity: Context, val layoutsnew: IntArray) :
        PagerAdapter() {
        private var layoutInflater: LayoutInflater? = null

        /**
         * Inflates without attaching, then adds the view to the pager itself. The view is returned
         * as the page key, which isViewFromObject compares by identity and destroyItem removes.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(landingScreenActivity)
                .inflate(layoutsnew[position], container, false)
            container.addView(view)
            return view
        }

        override fun getCount(): Int {
            return layoutsnew.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }


}
