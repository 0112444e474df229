/*
 * Shows the user's bookings as a list, or a login prompt when no token or user id is stored.
 * onCreateView picks a locale context and layout direction from the stored language. It then
 * either requests the booking list from the activity-shared MainViewModel or opens the login
 * dialog, and sends both the back button and system back to the dashboard. Results from the
 * observer switch between the empty view and the RecyclerView, whose item clicks open
 * BookingDetailsActivity with the item as the "data" extra. A "booking_refresh" broadcast repeats
 * the request, and an error with code 5 shows a blocking dialog whose button logs the user out.
 */
package com.quadenor.ui.dashboard.bookings

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment

import com.quadenor.R
import com.quadenor.api.NetworkCall
import com.quadenor.data.model.BookingListResponse
import com.quadenor.databinding.FragmentBookingsBinding
import com.quadenor.ui.bookingDetails.BookingDetailsActivity
import com.quadenor.ui.login.LoginAcivity
import com.quadenor.util.LocaleHelper
import com.quadenor.util.PreferenceHelper

import lorsabex.appn.quadenor.data.viewModel.MainViewModel


class BookingsFragment : Fragment() {
    lateinit var binding: FragmentBookingsBinding
    /**
     * Holds the locale context chosen in onCreateView; it stays null when the stored language is
     * not "en", "ar" or "ku".
     */
    private var cntx: Context? = null

    fun getCntx(): Context? {
        return cntx
    }

    fun setCntx(cntx: Context?) {
        this.cntx = cntx
    }

    /**
     * Resources of cntx, set alongside it, so it is null in exactly the same cases.
     */
    private var res: Resources? = null

    fun getRes(): Resources? {
        return res
    }

    fun setRes(res: Resources?) {
        this.res = res
    }

    override fun onAttach(context: Context) {
        // The base class receives the context returned by LocaleHelper.onAttach rather than the
        // one passed in.
        super.onAttach(LocaleHelper.onAttach(context))
    }
    lateinit var viewModel: MainViewModel
    var bookingList: ArrayList<BookingListResponse>? = ArrayList()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding=FragmentBookingsBinding.inflate(inflater,container,false)
        // Scoped to the activity, so the same MainViewModel instance is shared with other
        // fragments of that activity and outlives this fragment's view.
        viewModel= ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        activity?.let {
            // Only three languages are matched. "en" gives left-to-right, while "ar" and "ku" give
            // right-to-left; any other value leaves the window's direction as it was.
            if (LocaleHelper.getLanguage(it).equals("en", true)) {
                cntx = LocaleHelper.setLocale(it, "en")
                res = cntx?.resources
                it.window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
            } else if (LocaleHelper.getLanguage(it).equals("ar", true)) {
                cntx = LocaleHelper.setLocale(it, "ar")
                res = cntx?.resources
                it.window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            } else if (LocaleHelper.getLanguage(it).equals("ku", true)) {
                cntx = LocaleHelper.setLocale(it, "ku")
                res = cntx?.resources
                it.window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
        }
        // isLoggedOut() is true only when neither a token nor a user id is stored, so the list
        // loads when either one exists and the login prompt appears otherwise.
        if (!isLoggedOut()){
            getBookingListApi()
        }else{
            showLoginDialog()
        }
        // The toolbar back button does the same navigation as the system back callback below.
        binding.back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                NavHostFragment.findNavController(this@BookingsFragment).navigate(R.id.navigation_dashboard)
            }

        })
        // Back is sent to the dashboard destination while this fragment's view is alive.
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                NavHostFragment.findNavController(this@BookingsFragment).navigate(R.id.navigation_dashboard)
            }
        }
        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed, so back
        // is only intercepted while this screen is shown.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )

        return binding.root
    }
    private fun getBookingListApi() {
        // The observer is bound to the fragment's view, so it is removed with the view.
        viewModel.bookingList(requireContext()).observe(viewLifecycleOwner) {
            when (it) {
                is NetworkCall.Success -> {
                    // errorcode 0 marks a usable response; any other code only shows the error
                    // text as a toast and leaves the views as they were.
                    if (it.response.errorcode==0) {
                        // Null and empty data both show the no-data view; for example, an empty
                        // list hides recBookings.
                        if (it.response.data.isNullOrEmpty()){
                            binding.noData.visibility=View.VISIBLE
                            binding.recBookings.visibility=View.GONE
                        }else{
                            binding.noData.visibility=View.GONE
                            binding.recBookings.visibility=View.VISIBLE
                            // The adapter is built only while the fragment has an activity;
                            // otherwise the expression yields null and the RecyclerView gets no
                            // adapter.
                            binding.recBookings.adapter = activity?.let { currentActivity ->
                                it.response.data?.let { data ->
                                    BookingsAdapter(
                                        currentActivity,
                                        data
                                    ) { item ->
                                        startActivity(
                                            Intent(currentActivity, BookingDetailsActivity::class.java)
                                                .putExtra("data", item)
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(requireContext(), (it.response.error.toString()), Toast.LENGTH_SHORT).show()
                    }
                }

                is NetworkCall.Error -> {
                    // Only code 5 is handled; any other error leaves the screen unchanged with no
                    // message.
                    if (it.code==5){
                        inactiveDialog(it.exception)
                    }
                }
                }
            }
        }
    /**
     * Must run while the fragment is attached, since with no activity the dialog is null and the
     * !! throws. The dialog cannot be cancelled, so its only way out is the button, which logs
     * out.
     */
    fun inactiveDialog(msg:String){
        val dialog = activity?.let { Dialog(it) }
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialogue_user_inactive)
        dialog.show()
        val txt = dialog.findViewById<TextView>(R.id.textView73)
        // msg is shown in textView73 of the dialogue_user_inactive layout.
        txt?.setText(msg)
        val btn = dialog.findViewById<TextView>(R.id.okBtn)
        btn?.setOnClickListener {
            logoutUser()
        }
    }
    /**
     * Clears all stored preferences, which removes the token and user id checked by isLoggedOut.
     * It then starts the login screen with FLAG_ACTIVITY_CLEAR_TOP, and finishAffinity closes this
     * activity and the ones below it in the task.
     */
    fun logoutUser() {
        PreferenceHelper.with(requireActivity()).clearPreferences()
        requireActivity().startActivity(Intent(context, LoginAcivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        requireActivity().finishAffinity()
    }
    /**
     * Assigned only inside showLoginDialog; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogueLogin: Dialog
    fun showLoginDialog(){
        activity?.let { currentActivity ->
             dialogueLogin=Dialog(currentActivity)
            dialogueLogin.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Not cancellable, so the user must choose No, which returns to the dashboard, or OK,
            // which opens the login screen.
            dialogueLogin.setCancelable(false)
            dialogueLogin.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialogueLogin.setContentView(R.layout.dialogue_common)
            val btnNegative = dialogueLogin.findViewById<AppCompatButton>(R.id.btnNegative)
            val btnPositive = dialogueLogin.findViewById<AppCompatButton>(R.id.btnPositive)
            val txtTitle = dialogueLogin.findViewById<TextView>(R.id.txtTitle)
            val txtMsg = dialogueLogin.findViewById<TextView>(R.id.txtMessage)
            txtTitle.text=getString(R.string.login)
            txtMsg.text=getString(R.string.please_login_continue)
            btnNegative.text=getString(R.string.no)
            btnPositive.text=getString(R.string.ok)
            btnNegative.setOnClickListener {
                dialogueLogin.dismiss()
                NavHostFragment.findNavController(this@BookingsFragment).navigate(R.id.navigation_dashboard)
            }
            btnPositive.setOnClickListener {
                startActivity(Intent(currentActivity, LoginAcivity::class.java))
                dialogueLogin.dismiss()
            }
            dialogueLogin.show()
        }
    }
    // Returns true when neither a user token nor a user id is stored.
    fun isLoggedOut():Boolean{
        val USER_TOKEN = PreferenceHelper().getString("USER_TOKEN")
        // A token wins over the user id. For example, token "" with id "42" returns false, and
        // null with "" returns true.
        if (USER_TOKEN.isNullOrEmpty()) {
            val USER_ID = PreferenceHelper().getString("USER_ID")
            if (USER_ID.isNullOrEmpty()) {
                return true
            }
            return false
        } else {
            return false
        }
    }
    override fun onResume() {
        super.onResume()
        // The receiver is registered on the activity, so it fires for "booking_refresh" broadcasts
        // for as long as it stays registered there.
        activity?.registerReceiver(broadcastReceiver, IntentFilter("booking_refresh"))
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // A broadcast reloads into this view, so the receiver goes with it. unregisterReceiver
        // throws if the receiver is not currently registered, so the exception is caught and only
        // logged.
        try {
            activity?.unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Each broadcast repeats the booking request. Because getBookingListApi reads
     * viewLifecycleOwner, it depends on the view still existing when the broadcast arrives.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            getBookingListApi()
        }
    }
}
