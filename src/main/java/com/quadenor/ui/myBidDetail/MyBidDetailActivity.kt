/*
 * Shows one bid request received through the intent and lets the user accept or reject each
 * response to it. onCreate loads the bid and binds the adapter, whose accept and reject callbacks
 * lead back into this activity. Accepting first opens a payment sheet that writes paymentMethod;
 * its confirm button calls acceptBid, which sends that method to the server and reads it again
 * when the reply arrives. Rejecting goes straight to the server and then marks the response
 * rejected in the shown list.
 */
package com.quadenor.ui.myBidDetail

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.quadenor.R
import com.quadenor.api.NetworkCall
import com.quadenor.data.model.BidListResponse
import com.quadenor.data.model.BidResponse
import com.quadenor.databinding.ActivityMyBidDetailBinding
import com.quadenor.databinding.LayoutPaymentmethodBinding
import com.quadenor.ui.paymentWebview.PaymentWebviewActivity
import com.quadenor.util.LocaleHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import lorsabex.appn.quadenor.data.viewModel.MainViewModel
import java.text.DecimalFormat

class MyBidDetailActivity : AppCompatActivity() {
    lateinit var binding: ActivityMyBidDetailBinding
    var data : BidListResponse? = null
    /**
     * Payment choice from the sheet: 0 means none picked, 1 cash on delivery, 2 online.
     */
    var paymentMethod = 0
    /**
     * Set only when the saved language is en, ar or ku; for any other language it and res stay
     * null.
     */
    var context: Context? =null
    var res: Resources? =null
    lateinit var viewModel:MainViewModel

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context through LocaleHelper so resources load in the saved language; a
        // null base is passed on as null.
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyBidDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this@MyBidDetailActivity)[MainViewModel::class.java]

        // Apply the saved language and its layout direction
        if (LocaleHelper.getLanguage(this@MyBidDetailActivity).equals("en", true)) {
            context = LocaleHelper.setLocale(this@MyBidDetailActivity, "en")
            res = context?.getResources()
            window.decorView.layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
        } else if (LocaleHelper.getLanguage(this@MyBidDetailActivity).equals("ar", true)) {
            context = LocaleHelper.setLocale(this@MyBidDetailActivity, "ar")
            res = context?.getResources()
            window.decorView.layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL
        } else if (LocaleHelper.getLanguage(this@MyBidDetailActivity).equals("ku", true)) {
            context = LocaleHelper.setLocale(this@MyBidDetailActivity, "ku")
            res = context?.getResources()
            window.decorView.layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL
        }
        if (intent.hasExtra("Data")) {
            // With no "Data" extra, data stays null and every field below is read through safe
            // calls.
            data = intent.getSerializableExtra("Data") as BidListResponse?
        }
        binding.textView7.text = "${getString(R.string.bid_id)}${data?.bookingId}"
        binding.fromLoc.text = data?.fromAddress?.address
        // A bid without a destination address hides the divider, icon, label and text of the
        // destination row together.
        if (data?.toAddress?.address.isNullOrEmpty()){
            binding.view6.visibility = View.GONE
            binding.toImg.visibility = View.GONE
            binding.textView51.visibility = View.GONE
            binding.toLoc.visibility = View.GONE
        }else{
            binding.toLoc.text = data?.toAddress?.address
        }

        // Always two decimals and no grouping, e.g. 1500 becomes "1500.00" and 0.5 becomes ".50".
        // A missing amount is left empty.
        val df = DecimalFormat("##.00")
        binding.budget.text =
            " : ${data?.minAmount?.let { df.format(it) } ?: ""}${getString(R.string.iqd)} - ${data?.maxAmount?.let { df.format(it) } ?: ""}${getString(R.string.iqd)}"
        binding.distance.text = "${resources.getString(R.string.total_distance)} : ${data?.distance}"

        binding.back.setOnClickListener { onBackPressed() }

        // If responds is null the adapter is null, so no response rows show.
        binding.recBidsUsers.adapter = data?.responds?.let {
            MyBidsUsersAdapter(this@MyBidDetailActivity, it,data?.biddingStatus,
                acceptClick = {
                    openPaymentPopup(it)
                },
                rejectClick = {
                    rejectBid(it)
                })
        }
    }

    fun openPaymentPopup(item:BidResponse){
        // Each sheet starts with no method picked, like its radio group.
        paymentMethod = 0
        // A new sheet and binding are built on each call; this local binding shadows the
        // activity's field for the rest of the method.
        val dialog = BottomSheetDialog(this, R.style.TransparentDialog)
        val binding = LayoutPaymentmethodBinding.inflate(layoutInflater)
        binding.group.setOnCheckedChangeListener { radioGroup, id ->
            when(id){
                R.id.cod -> {
                    paymentMethod = 1
                }
                R.id.online -> {
                    paymentMethod = 2
                }
            }
        }

        // Confirm does nothing but show a toast until a radio button has set paymentMethod to 1 or
        // 2.
        binding.confirm.setOnClickListener {
            if (paymentMethod == 0){
                Toast.makeText(this,getString(R.string.please_select_payment_mode),Toast.LENGTH_SHORT).show()
            }else{
                // The request starts before the sheet is dismissed, and its result is handled by
                // acceptBid's observer.
                acceptBid(item)
                dialog.dismiss()
            }
        }
        dialog.setContentView(binding.root)
        dialog.show()
    }

    private fun rejectBid(item:BidResponse){
        // Arguments are this activity, the bid's id, the response's id, 0 for reject, and a fixed
        // 1 where acceptBid passes the payment method.
        viewModel.statusUpdateBid(this, data?.id
            ,item.id,0,1).observe(this){
            when(it){
                is NetworkCall.Success -> {
                    // A refusal also comes back as a success, with a non-zero errorcode.
                    if (it.response.errorcode != 0) {
                        Toast.makeText(this, it.response.error, Toast.LENGTH_SHORT).show()
                        return@observe
                    }
                    // Only the local flag is changed; the adapter was built from data.responds, so
                    // notifyDataSetChanged makes it redraw the rows.
                    data?.responds?.forEach { res->
                        if (res.id == item.id){
                            res.isReject = true
                        }
                    }
                    binding.recBidsUsers.adapter?.notifyDataSetChanged()
                    Toast.makeText(this, getString(R.string.bid_rejected), Toast.LENGTH_SHORT).show()
                }
                is NetworkCall.Error -> {
                    // The error text is taken from the result's exception field.
                    Toast.makeText(this, it.exception, Toast.LENGTH_SHORT).show()
                }
                else ->{

                }
            }
        }
    }
    private fun acceptBid(item:BidResponse){
        // Sends status 1 with paymentMethod, for example 2 after the user picked the online
        // button.
        viewModel.statusUpdateBid(this, data?.id
            ,item.id,1,paymentMethod).observe(this){
            when(it){
                is NetworkCall.Success -> {
                    if (it.response.errorcode != 0) {
                        Toast.makeText(this, it.response.error, Toast.LENGTH_SHORT).show()
                        return@observe
                    }
                    // paymentMethod is read when the reply arrives, not when the request was sent.
                    if (paymentMethod == 2){
                        // Online payment needs the gateway address, so this screen stays open
                        // behind the web view; cash on delivery just confirms and finishes.
                        toPaymentWebview(it.response.data?.paymentUrl)
                    }else{
                        Toast.makeText(this, getString(R.string.bid_accepted_successfully), Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
                is NetworkCall.Error -> {
                    Toast.makeText(this, it.exception, Toast.LENGTH_SHORT).show()
                }
                else ->{}
            }
        }
    }

    private fun toPaymentWebview(paymentUrl: String?) {
        // The payment URL goes to the web view under the "URL" key and may be null when the reply
        // has no data.
        startActivity(Intent(this,PaymentWebviewActivity::class.java).putExtra("URL",paymentUrl))
    }

}
