/*
 * Shows the signed-in user's bids as a list, with an empty-state view when there are none. The
 * list is loaded from MainViewModel and reached through a tapped row to MyBidDetailActivity.
 * onCreate prepares the binding, view model, language-based layout direction and the "From" extra.
 * Loading happens in onResume through getBidList. Back navigation reads the stored "From" value to
 * choose between the dashboard and the previous screen.
 */
package com.quadenor.ui.myBid

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quadenor.api.NetworkCall
import com.quadenor.databinding.ActivityMyBidBinding
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.myBidDetail.MyBidDetailActivity
import com.quadenor.util.LocaleHelper
import lorsabex.appn.quadenor.data.viewModel.MainViewModel

class MyBidActivity : AppCompatActivity() {

    lateinit var binding: ActivityMyBidBinding
    lateinit var viewModel: MainViewModel
    var context: Context? = null
    var res: Resources? = null
    var from: String? = ""

    /**
     * Wraps the incoming context with LocaleHelper.onAttach so resources resolve in the saved
     * language before any view is inflated; a null base stays null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyBidBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        // Only "en", "ar" and "ku" are matched. Any other stored language leaves context and res
        // null and keeps the default layout direction. Arabic and Kurdish turn the window
        // right-to-left.
        when {
            LocaleHelper.getLanguage(this).equals("en", ignoreCase = true) -> {
                context = LocaleHelper.setLocale(this, "en")
                res = context?.resources
                window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
            LocaleHelper.getLanguage(this).equals("ar", ignoreCase = true) -> {
                context = LocaleHelper.setLocale(this@MyBidActivity, "ar")
                res = context?.resources
                window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }

            LocaleHelper.getLanguage(this).equals("ku", ignoreCase = true) -> {
                context = LocaleHelper.setLocale(this@MyBidActivity, "ku")
                res = context?.resources
                window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
        }
        // Reading only when the extra exists keeps the empty-string default instead of null.
        if (intent.hasExtra("From")) {
            from = intent.getStringExtra("From")
        }

        // Routed through onBackPressed so the toolbar arrow follows the same "booking" rule as the
        // system back key.
        binding.back.setOnClickListener { onBackPressed() }
    }

    /**
     * A non-zero errorcode shows the server's error text and leaves the current views as they are.
     * Null or empty data shows noData and hides the list. Otherwise a fresh MyBidsAdapter is set,
     * and a tap opens MyBidDetailActivity with the item as the "Data" extra. Non-Success results
     * change nothing.
     */
    private fun getBidList() {
        viewModel.getBiddingList(this).observe(this, Observer { it ->
                when (it) {
                    is NetworkCall.Success -> {
                        when {

                            it.response.errorcode != 0 -> {
                                Toast.makeText(this, it.response.error, Toast.LENGTH_SHORT)
                                    .show()
                            }

                            it.response.data.isNullOrEmpty() -> {
                                binding.noData.visibility = View.VISIBLE
                                binding.recBids.visibility = View.GONE
                            }

                            else -> {
                                binding.noData.visibility = View.GONE
                                binding.recBids.visibility = View.VISIBLE
                                binding.recBids.adapter =
                                    it.response.data?.let { data ->
                                        MyBidsAdapter(this, data) { item ->
                                            startActivity(
                                                Intent(
                                                    this,
                                                    MyBidDetailActivity::class.java
                                                )
                                                    .putExtra("Data", item)
                                            )
                                        }
                                    }
                            }

                        }
                    }
                    else -> {
                    }
                }
            }
        )
    }

    /**
     * Fetching here rather than in onCreate loads the list again each time the screen returns to
     * the foreground, including after coming back from the detail screen.
     */
    override fun onResume() {
        super.onResume()
        getBidList()
    }

    override fun onBackPressed() {
        // Opened right after a booking: go back to the dashboard instead of the previous screen
        if (from == "booking") {
            startActivity(
                Intent(
                    this,
                    MainActivity::class.java
                )
            )
            // Called after MainActivity is started, so this screen and those beneath it in the
            // task are finished, and back from the dashboard does not return here.
            finishAffinity()
        } else {
            super.onBackPressed()
        }

    }
}
