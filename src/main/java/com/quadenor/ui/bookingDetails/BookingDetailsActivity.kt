/*
 * Shows one booking that the previous screen passed in as the serialized "data" extra, and offers
 * cancelling or tracking it. onCreate first applies the saved language and layout direction, then
 * reads the booking and fills the header, service image and name, amount, addresses and status
 * views. Cancelling goes through a confirmation dialog to the view model's cancelBooking call.
 * Tracking hands the same booking object to BookingInProgressActivity under the same key. The
 * binding must be inflated and set as content before any view is touched, and data must be read
 * before the fields are filled.
 */
package com.quadenor.ui.bookingDetails

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.quadenor.R
import com.quadenor.api.NetworkCall
import com.quadenor.data.model.BookingListResponse
import com.quadenor.databinding.ActivityBookingDetailBinding
import com.quadenor.ui.bookingInProgress.BookingInProgressActivity
import com.quadenor.util.LocaleHelper
import com.bumptech.glide.Glide

import lorsabex.appn.quadenor.data.viewModel.MainViewModel

class BookingDetailsActivity : AppCompatActivity() {
    lateinit var viewModel: MainViewModel
    lateinit var binding: ActivityBookingDetailBinding

    var context: Context? = null
    var res: Resources? = null
    /**
     * Stays null when the intent has no "data" extra. Every later read uses safe calls, so the
     * screen still builds without a booking.
     */
    var data: BookingListResponse? = null
    /**
     * Kept in a field so the button listeners can dismiss it. Each cancelConfirm call replaces it
     * with a new dialog.
     */
    var dialog: Dialog? = null
    /**
     * The context given to super is whatever LocaleHelper.onAttach returns for newBase. A null
     * newBase is passed on as null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBookingDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]


        // The stored language is compared ignoring case. "en" gives left-to-right layout, while
        // "ar" and "ku" give right-to-left. Any other value, or null, leaves the window direction
        // and the context and res fields unchanged.
        if (LocaleHelper.getLanguage(this)?.equals("en", ignoreCase = true) == true) {
            context = LocaleHelper.setLocale(this@BookingDetailsActivity, "en")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR

        } else if (LocaleHelper.getLanguage(this)?.equals("ar", ignoreCase = true) == true) {
            context = LocaleHelper.setLocale(this@BookingDetailsActivity, "ar")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL

        } else if (LocaleHelper.getLanguage(this)?.equals("ku", ignoreCase = true) == true) {
            context = LocaleHelper.setLocale(this@BookingDetailsActivity, "ku")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL

        }
        if (intent.hasExtra("data")) {
            // The extra is cast to BookingListResponse, so an extra of another serializable type
            // under this key would throw ClassCastException here.
            data = intent.getSerializableExtra("data") as BookingListResponse?
        }

        // The prefix string is joined with the id, so bookingId 42 shows the number text followed
        // by "42". With no booking, the safe call yields null and toString renders "null".
        binding.textView7.text = getString(R.string.number) + data?.bookingId.toString()

        // serviceType is compared as a string. Types "2" and "3" share one image, and so do "5"
        // and "6". Any other value leaves the image and service name as the layout defines them.
        if (data?.serviceType == "1") {
            binding.bookingImg.let {
                Glide.with(this).load(R.drawable.dummy_booking_img).into(it)
            }
            binding.serviceName.text = getString(R.string.deliver_item)
        } else if (data?.serviceType == "2") {
            binding.bookingImg.let {
                Glide.with(this).load(R.drawable.res_home_move).into(it)
            }
            binding.serviceName.text = getString(R.string.home_move)

        } else if (data?.serviceType == "3") {
            binding.bookingImg.let {
                Glide.with(this).load(R.drawable.res_home_move).into(it)
            }
            binding.serviceName.text = getString(R.string.office_mive)

        } else if (data?.serviceType == "4") {
            binding.bookingImg.let {
                Glide.with(this).load(R.drawable.res_tow_truck).into(it)
            }
            binding.serviceName.text = getString(R.string.tow_truck)

        } else if (data?.serviceType == "5") {
            binding.bookingImg.let {
                Glide.with(this).load(R.drawable.res_moving_goods).into(it)
            }
            binding.serviceName.text = getString(R.string.moving_goods)

        } else if (data?.serviceType == "6") {
            binding.bookingImg.let {
                Glide.with(this).load(R.drawable.res_moving_goods).into(it)
            }
            binding.serviceName.text = getString(R.string.rent_a_truck)
        }
        // The amount comes before the currency text, so an amount of 5000 shows "5000" followed by
        // the iqd string.
        binding.amount.text = data?.amount.toString() + getString(R.string.iqd)


        binding.fromLoc.text = data?.fromAddress?.address.toString()
        binding.toLoc.text = data?.toAddress?.address.toString()

        // Only status 2 shows the cancel button, only 5 shows track, and only 1 reveals the driver
        // label and name. A status matching no branch, or a null booking, leaves the status text
        // and button visibility as the layout defines them.
        when (data?.bookingStatus) {
            2 -> {
                binding.status.text = getString(R.string.pendings)
                binding.status.setTextColor(resources.getColor(R.color.yellow))
                binding.cancel.visibility = View.VISIBLE
                binding.track.visibility = View.GONE
            }

            5 -> {
                binding.status.text = getString(R.string.inprogress)
                binding.status.setTextColor(resources.getColor(R.color.blue))
                binding.cancel.visibility = View.GONE
                binding.track.visibility = View.VISIBLE
            }

            1 -> {
                binding.status.text = getString(R.string.complets)
                binding.status.setTextColor(resources.getColor(R.color.green))
                binding.textView46.visibility = View.VISIBLE
                binding.driverName.visibility = View.VISIBLE
                binding.driverName.text = data?.driverName
                binding.cancel.visibility = View.GONE
                binding.track.visibility = View.GONE
            }

            6 -> {
                binding.status.text = getString(R.string.canceleds)
                binding.status.setTextColor(resources.getColor(R.color.red))
                binding.cancel.visibility = View.GONE
                binding.track.visibility = View.GONE
            }

            3 -> {
                binding.status.text = getString(R.string.driver_accepted)
                binding.status.setTextColor(resources.getColor(R.color.blue))
                binding.cancel.visibility = View.GONE
                binding.track.visibility = View.GONE
            }

            0 -> {
                binding.status.text = getString(R.string.rejected)
                binding.status.setTextColor(resources.getColor(R.color.red))
                binding.cancel.visibility = View.GONE
                binding.track.visibility = View.GONE
            }

            4 -> {
                binding.status.text = getString(R.string.blocked)
                binding.status.setTextColor(resources.getColor(R.color.red))
                binding.cancel.visibility = View.GONE
                binding.track.visibility = View.GONE
            }

            7 -> {
                binding.status.text = getString(R.string.driver_assigned)
                binding.status.setTextColor(resources.getColor(R.color.blue))
                binding.cancel.visibility = View.GONE
                binding.track.visibility = View.GONE
            }

            8 -> {
                binding.status.text = getString(R.string.driver_rejected)
                binding.status.setTextColor(resources.getColor(R.color.red))
                binding.cancel.visibility = View.GONE
                binding.track.visibility = View.GONE
            }
        }


        binding.back.setOnClickListener { onBackPressed() }
        binding.cancel.setOnClickListener {
            cancelConfirm()
        }
        // The booking is forwarded under the same "data" key that this screen reads.
        binding.track.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    BookingInProgressActivity::class.java
                ).putExtra("data", data)
            )
        }
    }

    /**
     * Builds a confirm dialog on the shared dialog_common layout. setCancelable(false) stops the
     * back key and outside taps from closing it, so only the two buttons do.
     */
    private fun cancelConfirm() {
        dialog = Dialog(this@BookingDetailsActivity)

        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCancelable(false)
        // The double bang throws if the dialog has no window. setContentView must run before the
        // findViewById calls below, or they would find nothing.
        dialog?.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.setContentView(R.layout.dialogue_common)
        dialog?.show()

        dialog?.findViewById<TextView>(R.id.txtTitle)?.text = getString(R.string.cancel_booking)
        dialog?.findViewById<TextView>(R.id.txtMessage)?.text = getString(R.string.cancel_confirm)

        dialog?.findViewById<TextView>(R.id.btnNegative)?.setOnClickListener {
            dialog?.dismiss()
        }
        // The dialog is dismissed before the request starts, so it is gone by the time any
        // response arrives.
        dialog?.findViewById<TextView>(R.id.btnPositive)?.setOnClickListener {
            dialog?.dismiss()
            cancelAPI()
        }
    }

    /**
     * Sends the booking's id field, not bookingId which is what the header shows. With no booking,
     * the text "null" is sent.
     */
    private fun cancelAPI() {
        // The activity is the lifecycle owner, so results stop arriving once it is destroyed. Only
        // NetworkCall.Success produces feedback (a refusal shows the server's message). Any other
        // result shows nothing.
        viewModel.cancelBooking(this@BookingDetailsActivity,data?.id.toString())
            .observe(this) { response ->
                if (response is NetworkCall.Success) {
                    // errorcode 0 shows the local success string. Any other code shows the
                    // server's error text from the same response.
                    Toast.makeText(
                        this@BookingDetailsActivity,
                        if (response.response.errorcode == 0) getString(R.string.canncel_success) else response.response.error,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
    }
}
