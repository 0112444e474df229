/*
 * Shows the signed-in user's dashboard and sends taps on services, profile and business
 * registration to the matching screens. On each resume it fetches dashboard data through
 * MainViewModel, and it fetches again whenever an "approval_refresh" broadcast arrives while the
 * fragment is resumed. A successful reply caches the user's details in PreferenceHelper, fills the
 * greeting, photo and recent-activity views, and sets type. Only after that does it build the
 * services list, whose click handler reads type and the cached verification flag. An error with
 * code 5 opens a dialog that cannot be dismissed, and its OK button clears preferences and returns
 * to login.
 */
package com.quadenor.ui.dashboard.dashboard

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.quadenor.BaseFragment
import com.quadenor.R
import com.quadenor.api.NetworkCall
import com.quadenor.databinding.FragmentDashboardBinding
import com.quadenor.ui.cross_borders.CrossBordersActivity
import com.quadenor.ui.dashboard.dashboard.adapter.ServicesAdapter
import com.quadenor.ui.dashboard.dashboard.adapter.ViewPagerAdapter
import com.quadenor.ui.deliver_an_item.DeliverAnItemActivity
import com.quadenor.ui.editProfile.EditProfileActivity
import com.quadenor.ui.home_move.HomeMoveBusiness
import com.quadenor.ui.home_move.Home_Move_Individual
import com.quadenor.ui.login.LoginAcivity
import com.quadenor.ui.moving_goods.MoovingGoodsIndividual
import com.quadenor.ui.register_as_business.RegisterAsBusinessActivity
import com.quadenor.ui.rent_a_truck.RentATruck
import com.quadenor.ui.tow_truck.TowTruckIndividual
import com.quadenor.util.LocaleHelper
import com.quadenor.util.PreferenceHelper
import com.bumptech.glide.Glide

import lorsabex.appn.quadenor.data.viewModel.MainViewModel

/**
 * The numeric account type is held in type, which starts at 0, is set from account_type on a
 * successful fetch, and is 3 when the reply has no account type; the click handlers branch on it.
 */
class DashboardFragment : BaseFragment() {
    lateinit var binding: FragmentDashboardBinding
    lateinit var viewModel: MainViewModel
    var statusVerified = false
    var type = 0
    /**
     * These are assigned in onCreateView only when the stored language is en, ar or ku; for any
     * other language they stay null.
     */
    var cntx: Context? = null
    var res: Resources? = null

    override fun onAttach(context: Context) {
        // The base context is passed through LocaleHelper so that this fragment's resources follow
        // the saved language.
        super.onAttach(LocaleHelper.onAttach(context))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDashboardBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        // The language is matched without regard to case, and the activity's whole decor view is
        // set to left-to-right for English or right-to-left for Arabic and Kurdish; other values
        // leave the direction unchanged.
        activity?.run {
            when {
                LocaleHelper.getLanguage(this).equals("en", ignoreCase = true) -> {
                    cntx = LocaleHelper.setLocale(this, "en");
                    res = cntx?.resources
                    val decorView: View = window.decorView
                    decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR // set layout direction to LTR
                }

                LocaleHelper.getLanguage(this).equals("ar", ignoreCase = true) -> {
                    cntx = LocaleHelper.setLocale(this, "ar");
                    res = cntx?.resources
                    val decorView: View = window.decorView
                    decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL // set layout direction to RTL
                }

                LocaleHelper.getLanguage(this).equals("ku", ignoreCase = true) -> {
                    cntx = LocaleHelper.setLocale(this, "ku");
                    res = cntx?.resources
                    val decorView: View = window.decorView
                    decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL // set layout direction to RTL
                }
            }
        }

        binding.viewPager.adapter = ViewPagerAdapter(requireContext())

        // The services adapter is not attached here because its clicks depend on type, which is
        // known only after dashboardApi succeeds.
        initClick()
        return binding.root
    }


    private fun initClick() {
        binding.regiserAsBusiness.setOnClickListener {
            // When type is 3 this button sends the user to login tagged "From" = "Guest"; for any
            // other type it opens business registration.
            if (type != 3) {
                startActivity(Intent(requireContext(), RegisterAsBusinessActivity::class.java))
            } else {
                startActivity(Intent(requireContext(), LoginAcivity::class.java).putExtra("From", "Guest"))
            }
        }

        binding.profileImage.setOnClickListener {
            // For type 3 the profile image does nothing when tapped.
            if (type != 3)
                startActivity(Intent(activity, EditProfileActivity::class.java))
        }
    }

    private fun setServiceAdapter() {
        // The lambda receives the tapped position. Positions 0 to 3 open a screen for every type.
        // Positions 4 and 5 act only when type is 1, and otherwise the tap is ignored.
        binding.recyService.adapter = ServicesAdapter(requireContext(), type, {
            Log.e("Activity$it", "Clicked on item $it")
            when (it) {
                0 -> {
                    startActivity(Intent(requireContext(), DeliverAnItemActivity::class.java))
                }

                1 -> {
                    // Both type 0 and the guest value 3 take the individual home-move flow, so
                    // only type 1 reaches the business one.
                    if (type == 0 || type == 3) {
                        startActivity(Intent(requireContext(), Home_Move_Individual::class.java))
                    } else {
                        startActivity(Intent(requireContext(), HomeMoveBusiness::class.java))
                    }
                }

                2 -> {
                    startActivity(Intent(requireContext(), TowTruckIndividual::class.java))

                }

                3 -> {
                    startActivity(Intent(requireContext(), MoovingGoodsIndividual::class.java))
                }

                4 -> if (type == 1) {
                    // This reads the flag saved by dashboardApi, so it reflects the most recent
                    // successful fetch rather than a live check.
                    if (PreferenceHelper.with(requireContext()).getBoolean("USER_STATUS_ISVERIFIED", false)) {
                        startActivity(Intent(requireContext(), RentATruck::class.java))
                    } else {
                        verificationDialog(true)
                    }
                }

                5 -> if (type == 1) {
                    if (PreferenceHelper.with(requireContext()).getBoolean("USER_STATUS_ISVERIFIED", false)) {
                        startActivity(Intent(requireContext(), CrossBordersActivity::class.java))
                    } else {
                        verificationDialog(true)
                    }
                }

            }

        })
    }

    /**
     * Called from onResume and from the broadcast receiver. The observer is tied to
     * viewLifecycleOwner, so results arriving after the view is destroyed are not delivered.
     */
    private fun dashboardApi() {
        viewModel.dashboard(requireContext()).observe(viewLifecycleOwner) { it ->
            when (it) {
                is NetworkCall.Success -> {
                    // A null or nonzero errorcode leaves the screen and the cached values
                    // untouched.
                    it.response.errorcode?.let { it1 ->
                        if (it1 == 0) {
                            // A non-null account_type marks a signed-in user; without it the reply
                            // is handled as a guest below.
                            if (it.response.data?.account_type != null) {
                                PreferenceHelper.with(requireContext()).putString("USERTYPE", it.response.data?.account_type)
                                PreferenceHelper.with(requireContext()).putBoolean("USER_STATUS_ISVERIFIED", it.response.data?.is_verified!!)
                                PreferenceHelper.with(requireContext()).putString("USER_FIRST_NAME", it.response.data!!.user?.first_name)
                                PreferenceHelper.with(requireContext()).putString("USER_Last_NAME", it.response.data!!.user?.last_name)
                                PreferenceHelper.with(requireContext()).putString("USER_EMAIL_ID", it.response.data!!.user?.email)
                                PreferenceHelper.with(requireContext()).putString("USER_MOBILENUMER", it.response.data!!.user?.phone)
                                PreferenceHelper.with(requireContext()).putString("USER_COUNTRYCODE", it.response.data!!.user?.countryCode)
                                PreferenceHelper.with(requireContext()).putString("USER_IMAGE", it.response.data!!.user?.image)

                                // The photo is loaded only for a non-empty URL; otherwise the
                                // image view keeps whatever it already shows.
                                if (it.response.data!!.user?.image != null && !it.response.data!!.user?.image.equals("")) {
                                    Glide.with(requireActivity()).load(it.response.data!!.user?.image).into(
                                        binding.profileImage
                                    )
                                }

                                if (it.response.data?.account_type.equals("0")) {
                                    binding.regiserAsBusiness.visibility = View.VISIBLE
                                } else if (it.response.data?.account_type.equals("1")) {
                                    // For example, with account_type "1", is_existing_individual
                                    // false and is_verified false, the verification dialog opens
                                    // with false. An already-verified account, or one where
                                    // is_existing_individual is true, skips it.
                                    if (!it.response.data!!.user?.is_existing_individual!! && !it.response.data?.is_verified!!) {
                                        verificationDialog(false)
                                    }
                                    binding.regiserAsBusiness.visibility = View.GONE
                                }

                                // The string is parsed as an integer, so "1" gives type 1. This
                                // runs after the visibility checks and before setServiceAdapter,
                                // so the adapter sees the new value.
                                type = it.response.data?.account_type!!.toInt()
                                binding.textView.text = "Hi " + it.response.data!!.user?.first_name + " " + it.response.data!!.user?.last_name + ","


                            } else {
                                // no account type: treat as guest
                                type = 3
                                binding.regiserAsBusiness.visibility = View.VISIBLE
                                binding.businessTv.text = resources.getText(R.string.sign_in_or_sign_up)
                            }

                            // An empty string, a null list field or null data all show the
                            // placeholder text and image.
                            if (it.response.data?.recentActivity.isNullOrEmpty()) {
                                binding.recentActivityTxt.text = resources.getText(R.string.no_recent_activities)
                                binding.imageView.visibility = View.VISIBLE
                            } else {
                                binding.recentActivityTxt.text = it.response.data?.recentActivity
                                binding.imageView.visibility = View.GONE
                            }
                            Log.e("TAG", "dashboardApi:USER_TYPE: $type")
                            // The adapter is rebuilt on every successful fetch so that its
                            // branches use the current type.
                            setServiceAdapter()
                        }
                    }
                }
                is NetworkCall.Error -> {
                    // Only error code 5 is acted on; other errors change nothing on screen.
                    if (it.code == 5) {
                        inactiveDialog(it.exception)
                    }
                }
            }
        }

    }

    private fun inactiveDialog(msg: String?) {
        val dialog = activity?.let { Dialog(it) }
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog cannot be cancelled, so OK, which logs out, is the only way to leave it.
        dialog?.setCancelable(false)
        dialog?.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.setContentView(R.layout.dialogue_user_inactive)
        dialog.show()
        val tv = dialog.findViewById<TextView>(R.id.textView73)
        // The safe call leaves the text unset if the layout has no view with that id.
        tv?.text = msg
        val tvOkBtn = dialog.findViewById<TextView>(R.id.okBtn)
        tvOkBtn?.setOnClickListener {
            logoutUser()
        }
    }

    fun logoutUser() {
        // Preferences are cleared first, so the login screen starts without cached user data or
        // the verification flag.
        PreferenceHelper.with(requireActivity()).clearPreferences()
        requireActivity().startActivity(Intent(context, LoginAcivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        // finishAffinity closes every activity in this task with the same affinity, so back cannot
        // return to the dashboard.
        requireActivity().finishAffinity()
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause means broadcasts are received only while
        // the fragment is resumed.
        activity?.registerReceiver(broadcastReceiver, IntentFilter("approval_refresh"))
        dashboardApi()
    }

    /**
     * Any intent matching the "approval_refresh" filter repeats the whole fetch, including the
     * preference writes and rebuilding the adapter.
     */
    private val broadcastReceiver = object: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            dashboardApi()
        }

    }


    override fun onPause() {
        super.onPause()
        try {
            // The receiver is registered in onResume, so it is unregistered on each pause. If it
            // is not registered, unregistering throws, and the catch absorbs that.
            activity?.unregisterReceiver(broadcastReceiver)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
