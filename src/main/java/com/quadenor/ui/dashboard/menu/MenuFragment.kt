/*
 * Builds the dashboard's side menu: it applies the stored language and its text direction to the
 * host window, fills a list of id-tagged entries, and hands them to MenuAdapter, whose click
 * callback maps each id to a navigation destination, an activity or the logout flow. Logout goes
 * through a confirmation dialog and then MainViewModel.logout. When the request succeeds, it wipes
 * preferences except the language and restarts at the login screen. Each onResume refreshes the
 * header's name, email and photo from preferences, and prompts for login when no session is
 * stored.
 */
package com.quadenor.ui.dashboard.menu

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
import com.quadenor.databinding.FragmentMenuBinding
import com.quadenor.ui.about.AboutUsActivity
import com.quadenor.ui.contact_admin.ContactAdminActivity
import com.quadenor.ui.editProfile.EditProfileActivity
import com.quadenor.ui.helpSupport.HelpAndSupportActivity
import com.quadenor.ui.language_setting.LanguageActivity
import com.quadenor.ui.login.LoginAcivity
import com.quadenor.ui.myBid.MyBidActivity
import com.quadenor.ui.privacyPolicy.PrivacyPolicyActivity
import com.quadenor.ui.terms.TermsAndConditionsActivity
import com.quadenor.util.LocaleHelper
import com.quadenor.util.PreferenceHelper
import com.bumptech.glide.Glide

import lorsabex.appn.quadenor.data.viewModel.MainViewModel

class MenuFragment : Fragment() {
    lateinit var binding: FragmentMenuBinding
    lateinit var viewModel: MainViewModel
    /**
     * Cleared and refilled on every onCreateView, so a recreated view does not append a second
     * copy of the entries.
     */
    var list = mutableListOf<Model>()
    /**
     * Hold the most recently built logout and login dialogs; each opening creates a fresh Dialog
     * and replaces the reference.
     */
    var dialog: Dialog? = null
    var dialogueLogin: Dialog? = null
    /**
     * Set to the locale-configured context and its resources in onCreateView when the stored
     * language is en, ar or ku; they stay null for any other language.
     */
    var cntx: Context? = null
    var res: Resources? = null

    override fun onAttach(context: Context) {
        // The context goes through LocaleHelper.onAttach before the superclass sees it, so the
        // fragment starts from the context that helper returns for the stored language.
        super.onAttach(LocaleHelper.onAttach(context))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMenuBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so the view model lives as long as the fragment rather than the
        // hosting activity.
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        if (activity != null) {
            // Each branch lower-cases the stored code and compares it ignoring case. en sets
            // left-to-right, while ar and ku both set right-to-left on the whole activity window.
            // Any other code matches no branch, leaving the window direction as it was.
            if (LocaleHelper.getLanguage(activity!!).lowercase()
                    .equals("en", true)
            ) {
                cntx = LocaleHelper.setLocale(activity!!, "en")
                res = cntx?.resources
                val window: Window = requireActivity().getWindow()
                window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
            } else if (LocaleHelper.getLanguage(activity!!).lowercase()
                    .equals("ar", true)
            ) {
                cntx = LocaleHelper.setLocale(requireActivity(), "ar")
                res = cntx?.resources
                val window: Window = requireActivity().getWindow()
                window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            } else if (LocaleHelper.getLanguage(activity!!).lowercase()
                    .equals("ku", true)
            ) {
                cntx = LocaleHelper.setLocale(requireActivity(), "ku")
                res = cntx?.resources
                val window: Window = requireActivity().getWindow()
                window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
        }

        // Item ids are matched in the adapter click handler below
        list.clear()
        // Entries are added in this order, which is not id order: Contact admin (id 10) follows
        // Help and support (id 4), and Language settings (id 9) follows About us (id 5).
        list.add(Model(1, R.drawable.res_my_bookings, resources.getString(R.string.my_bookings)))
        list.add(
            Model(
                2,
                R.drawable.res_notification_1,
                resources.getString(R.string.notifications)
            )
        )
        list.add(Model(3, R.drawable.res_bid, resources.getString(R.string.my_bid)))
        list.add(
            Model(
                4,
                R.drawable.res_help_support,
                resources.getString(R.string.help_and_support)
            )
        )

        list.add(
            Model(
                10,
                R.drawable.ic_phone,
                resources.getString(R.string.contact_admin)
            )
        )

        list.add(Model(5, R.drawable.res_about, resources.getString(R.string.about_us)))
        list.add(Model(9, R.drawable.globe, resources.getString(R.string.language_settings)))
        list.add(
            Model(
                6,
                R.drawable.res_terms,
                resources.getString(R.string.terms_and_conditions)
            )
        )
        list.add(Model(7, R.drawable.res_privacy, resources.getString(R.string.privacy_policy)))
        list.add(Model(8, R.drawable.res_logout, resources.getString(R.string.log_out)))

        binding.back.setOnClickListener {
            NavHostFragment.findNavController(this)
                .navigate(R.id.navigation_dashboard)
        }

        binding.editProfile.setOnClickListener {
            var i = Intent(activity, EditProfileActivity::class.java)
            startActivity(i)
        }

        // The callback receives the tapped entry's id. Ids 1 and 2 stay inside the navigation
        // graph, 8 goes through the confirmation dialog, and the others start separate activities.
        // An id not listed here does nothing.
        binding.recMenu.adapter = MenuAdapter(requireContext(), list) { menuId ->
            when (menuId) {
                1 -> {
                    NavHostFragment.findNavController(this)
                        .navigate(R.id.navigation_bookings)
                }

                2 -> {
                    NavHostFragment.findNavController(this)
                        .navigate(R.id.navigation_notifications)

                }

                3 -> {
                    var i = Intent(activity, MyBidActivity::class.java)
                    startActivity(i)
                }

                4 -> {
                    var i = Intent(activity, HelpAndSupportActivity::class.java)
                    startActivity(i)
                }

                5 -> {
                    var i = Intent(activity, AboutUsActivity::class.java)
                    startActivity(i)
                }

                6 -> {
                    var i = Intent(activity, TermsAndConditionsActivity::class.java)
                    startActivity(i)
                }

                7 -> {
                    var i = Intent(activity, PrivacyPolicyActivity::class.java)
                    startActivity(i)
                }

                8 -> {
                    confirmLogout()
                }

                9 -> {
                    var i = Intent(activity, LanguageActivity::class.java)
                    i.putExtra("from", "user")
                    startActivity(i)
                }

                10 -> {
                    var i = Intent(activity, ContactAdminActivity::class.java)
                    startActivity(i)
                }
            }
        }

        return binding.root
    }

    private fun confirmLogout() {
        dialog = context?.let { Dialog(it) }
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so back presses and outside touches leave it open and only the two
        // buttons close it. The shared dialogue_common layout is filled with the logout texts
        // after show().
        dialog?.setCancelable(false)
        dialog?.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.setContentView(R.layout.dialogue_common)
        dialog?.show()

        val txtTitle = dialog?.findViewById<TextView>(R.id.txtTitle)
        val txtMessage = dialog?.findViewById<TextView>(R.id.txtMessage)
        val btnNegative = dialog?.findViewById<TextView>(R.id.btnNegative)
        val btnPositive = dialog?.findViewById<TextView>(R.id.btnPositive)

        txtTitle?.text = getString(R.string.logout)
        txtMessage?.text = getString(R.string.logout_confirm)
        btnNegative?.setOnClickListener {
            dialog?.dismiss()
        }
        // Confirming dismisses first and then starts the request, so the dialog is already gone
        // while logoutApi waits for the result.
        btnPositive?.setOnClickListener {
            dialog?.dismiss()
            logoutApi()
        }
    }

    private fun logoutApi() {
        // Observed with viewLifecycleOwner, so results stop arriving once this fragment's view is
        // destroyed. Only NetworkCall.Success is handled; any other state leaves the user on this
        // screen with nothing shown.
        viewModel.logout(
            requireActivity(),
            PreferenceHelper.with(requireActivity()).getString("USER_ID")
        )
            .observe(viewLifecycleOwner) {
                when (it) {
                    is NetworkCall.Success -> {
                        // Keep the chosen language (and its applied locale) across the preference wipe
                        val language =
                            PreferenceHelper.with(requireActivity()).getString("LANGUAGE")
                        val locale = LocaleHelper.getLanguage(requireActivity())
                        PreferenceHelper.with(requireContext()).clearPreferences()
                        PreferenceHelper.with(requireActivity()).putString("LANGUAGE", language)
                        LocaleHelper.setLocale(requireActivity(), locale)
                        var i = Intent(activity, LoginAcivity::class.java)
                        // CLEAR_TOP removes activities above an existing login instance in the
                        // task, and finish() closes the hosting activity, so going back from login
                        // does not return to the logged-out menu.
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(i)
                        requireActivity().finish()
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Prompt for login when no session is stored
        if ((PreferenceHelper().getString("USER_TOKEN")).isNullOrEmpty()) {
            // The prompt appears only when both USER_TOKEN and USER_ID are null or empty; a stored
            // id alone is enough to skip it.
            if ((PreferenceHelper().getString("USER_ID")).isNullOrEmpty()) {
                showLoginDialog()
            }
        }
        // The label joins first and last name with one space. If both stored values are empty it
        // shows a single space; if only a first name such as Ann is stored, it reads "Ann ".
        binding.name.text =
            PreferenceHelper.with(requireContext())
                .getString("USER_FIRST_NAME", "") + " " +
                    PreferenceHelper.with(requireContext())
                        .getString("USER_Last_NAME", "")
        binding.email.text =
            PreferenceHelper.with(requireContext()).getString("USER_EMAIL_ID", "")

        // The photo is loaded only for a non-empty USER_IMAGE. When it is empty, roundedImageView
        // keeps whatever drawable it already had.
        if (PreferenceHelper.with(requireContext())
                .getString("USER_IMAGE", "") != ""
        ) {
            Glide.with(requireActivity())
                .load(
                    PreferenceHelper.with(requireContext()).getString("USER_IMAGE", "")
                )
                .into(binding.roundedImageView)
        }
    }

    /**
     * Offers login to a guest. The dialog cannot be cancelled, so the user must choose: No closes
     * it and sends the menu back to the dashboard, while OK opens the login activity. Unlike
     * confirmLogout, the buttons are cast to AppCompatButton and their labels are set here.
     * Nothing happens when the fragment has no activity.
     */
    fun showLoginDialog() {
        activity?.let { hostActivity ->
            dialogueLogin = Dialog(hostActivity)
            dialogueLogin?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogueLogin?.setCancelable(false)
            dialogueLogin?.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialogueLogin?.setContentView(R.layout.dialogue_common)
            val btnNegative = dialogueLogin?.findViewById<View>(R.id.btnNegative) as AppCompatButton
            val btnPositive = dialogueLogin?.findViewById<View>(R.id.btnPositive) as AppCompatButton
            val txtTitle = dialogueLogin?.findViewById<View>(R.id.txtTitle) as TextView
            val txtMessage = dialogueLogin?.findViewById<View>(R.id.txtMessage) as TextView
            txtTitle.text = getString(R.string.login)
            txtMessage.text = getString(R.string.please_login_continue)
            btnNegative.text = getString(R.string.no)
            btnPositive.text = getString(R.string.ok)
            btnNegative.setOnClickListener {
                dialogueLogin?.dismiss()
                NavHostFragment.findNavController(this@MenuFragment)
                    .navigate(R.id.navigation_dashboard)
            }
            btnPositive.setOnClickListener {
                var i = Intent(hostActivity, LoginAcivity::class.java)
                startActivity(i)
                dialogueLogin?.dismiss()
            }
            dialogueLogin?.show()
        }
    }
}
