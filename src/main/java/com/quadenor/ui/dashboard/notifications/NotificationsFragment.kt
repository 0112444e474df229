/*
 * Shows the signed-in user's notifications, or a login prompt when no token or user id is stored.
 * onCreateView first applies the stored language's locale and layout direction, then either
 * fetches the list through the activity-scoped MainViewModel or opens the login dialog. A
 * successful non-empty result fills the recycler, and tapping a row moves to bookings or to the
 * bids screen by its type. An error with code 5 opens a blocking dialog whose only button clears
 * preferences and restarts at login.
 */
package com.quadenor.ui.dashboard.notifications

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.quadenor.R
import com.quadenor.api.NetworkCall
import com.quadenor.databinding.FragmentNotificationsBinding
import com.quadenor.ui.login.LoginAcivity
import com.quadenor.ui.myBid.MyBidActivity
import com.quadenor.util.LocaleHelper
import com.quadenor.util.PreferenceHelper
import lorsabex.appn.quadenor.data.viewModel.MainViewModel

class NotificationsFragment : Fragment() {

    lateinit var binding: FragmentNotificationsBinding
    /**
     * cntx and res hold the localized context and its resources from onCreateView, and they keep
     * their earlier values if the stored language is not en, ar or ku.
     */
    var cntx: Context? = null
    private var dialogueLogin: Dialog? = null
    var res: Resources? = null
    lateinit var viewModel: MainViewModel

    /**
     * Wrapping the context through LocaleHelper before attaching lets this fragment's context
     * reflect the stored language.
     */
    override fun onAttach(context: Context) {
        super.onAttach(LocaleHelper.onAttach(context))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNotificationsBinding.inflate(inflater, container, false)
        // Scoping to requireActivity() makes this the same MainViewModel instance other fragments
        // of that activity get.
        viewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]

        (activity)?.let { activity ->

            if (LocaleHelper.getLanguage(activity)
                    .equals("en", ignoreCase = true)
            ) {
                // The stored language picks locale and direction: en gives left-to-right, while ar
                // and ku give right-to-left. Any other value changes nothing.
                cntx = LocaleHelper.setLocale(activity, "en")
                res = cntx?.resources
                activity.window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
            } else if (LocaleHelper.getLanguage(activity)
                    .equals("ar", ignoreCase = true)
            ) {
                cntx = LocaleHelper.setLocale(activity, "ar")
                res = cntx?.resources
                activity.window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            } else if (LocaleHelper.getLanguage(activity)
                    .equals("ku", ignoreCase = true)
            ) {
                cntx = LocaleHelper.setLocale(activity, "ku")
                res = cntx?.resources
                activity.window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
        }

        // isLoggedOut() is true when nothing is stored, so the list is fetched only when a token or
        // user id exists. Otherwise the login prompt is shown.
        if (!isLoggedOut()) {
            getList()
        } else {
            showLoginDialog()
        }

        binding.back.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.navigation_dashboard)
        }

        return binding.root
    }

    private fun getList() {
        // Observing with viewLifecycleOwner stops delivery once this fragment's view is destroyed,
        // so the binding is never touched afterward.
        viewModel.notificationList(requireActivity()).observe(viewLifecycleOwner) {
            when (it) {
                is NetworkCall.Success -> {
                    // A null or empty data list shows the noData placeholder and hides the
                    // recycler.
                    if (!it.response.data.isNullOrEmpty()) {
                        binding.noData.visibility = View.GONE
                        binding.recNotif.visibility = View.VISIBLE
                        // The adapter is built only while the fragment has an activity, and
                        // otherwise the recycler's adapter is set to null.
                        binding.recNotif.adapter =
                            activity?.let { activity ->
                                NotificationAdapter(
                                    activity,
                                    it.response.data!!
                                ) { type ->
                                    // 1 opens bookings, 2 opens the user's bids
                                    if (type == 1) {
                                        NavHostFragment.findNavController(this).navigate(R.id.navigation_bookings)
                                    } else if (type == 2) {
                                        startActivity(
                                            Intent(
                                                activity,
                                                MyBidActivity::class.java
                                            )
                                        )
                                    }
                                }
                            }
                    } else {
                        binding.noData.visibility = View.VISIBLE
                        binding.recNotif.visibility = View.GONE
                    }
                }
                is NetworkCall.Error -> {
                    // Only code 5 gets a reaction, showing the exception text in the inactive
                    // dialog. Any other error leaves the screen as it was.
                    if (it.code == 5) {
                        inactiveDialog(it.exception)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Builds a non-cancelable, untitled dialog whose OK button logs the user out, so dismissing it
     * by back or outside tap is not possible.
     */
    internal fun inactiveDialog(msg: String) {
        val dialog = activity?.let { Dialog(it) }
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCancelable(false)
        // A transparent window background lets the layout's own background shape show without the
        // default dialog frame.
        dialog?.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialogue_user_inactive)

        dialog.show()

        val tvMessage = dialog.findViewById<TextView>(R.id.textView73)
        tvMessage?.text = msg

        val tvOkBtn = dialog.findViewById<TextView>(R.id.okBtn)
        tvOkBtn?.setOnClickListener {
            logoutUser()
        }
    }

    /**
     * Clears the stored preferences, starts login with FLAG_ACTIVITY_CLEAR_TOP, then
     * finishAffinity closes this activity and those below it in the task.
     */
    fun logoutUser() {
        PreferenceHelper.with(requireActivity()).clearPreferences()

        requireActivity().startActivity(
            Intent(context, LoginAcivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
        requireActivity().finishAffinity()
    }

    /**
     * Non-cancelable prompt: No dismisses and returns to the dashboard, OK opens login.
     * dialogueLogin is kept in a field so both handlers can dismiss it.
     */
    fun showLoginDialog() {
        (activity)?.let { activity ->
            dialogueLogin = Dialog(activity)
            dialogueLogin?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogueLogin?.setCancelable(false)
            dialogueLogin?.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialogueLogin?.setContentView(R.layout.dialogue_common)

            // These casts fail with an exception if dialogue_common lacks one of these ids or it
            // has another view type.
            val btnNegative = dialogueLogin?.findViewById(R.id.btnNegative) as AppCompatButton
            val btnPositive = dialogueLogin?.findViewById(R.id.btnPositive) as AppCompatButton
            val txtTitle = dialogueLogin?.findViewById(R.id.txtTitle) as TextView
            val txtMessage = dialogueLogin?.findViewById(R.id.txtMessage) as TextView

            txtTitle.text = getString(R.string.login)
            txtMessage.text = getString(R.string.please_login_continue)
            btnNegative.text = getString(R.string.no)
            btnPositive.text = getString(R.string.ok)

            btnNegative.setOnClickListener {
                dialogueLogin?.dismiss()
                NavHostFragment.findNavController(this).navigate(R.id.navigation_dashboard)
            }
            btnPositive.setOnClickListener {
                startActivity(Intent(activity, LoginAcivity::class.java))
                dialogueLogin?.dismiss()
            }
            dialogueLogin?.show()
        }
    }

    // True when neither a token nor a user id is stored
    fun isLoggedOut(): Boolean {
        // Both keys must be null or empty to return true. For example, an empty token with user id
        // "5" gives false, so the list is fetched.
        if (PreferenceHelper().getString("USER_TOKEN").isNullOrEmpty() &&
            PreferenceHelper().getString("USER_ID").isNullOrEmpty()
        ) {
            return true
        }
        return false
    }

}
