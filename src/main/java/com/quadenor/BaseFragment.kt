/*
 * Gives fragments the same stored-login check and login and verification dialogs as the activity
 * base. The dialogs are built on the host activity through requireActivity(), so these methods
 * must only be called while the fragment is attached. One dialogueLogin field holds whichever
 * dialog was built first, and later calls to either method show that same dialog until a control
 * clears the field.
 */
package com.quadenor

import android.app.Dialog
import android.content.Intent
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.quadenor.ui.login.LoginAcivity
import com.quadenor.util.PreferenceHelper

abstract class BaseFragment  : Fragment() {
    private var dialogueLogin: Dialog? = null
    private var dialogueInactiveUser: Dialog? = null


    /**
     * Returns true only if USER_TOKEN and USER_ID are both present and non-empty. Each of the four
     * checks reads the preferences again.
     */
    fun isLoggedIn(): Boolean {
        return (PreferenceHelper().getString("USER_TOKEN") != null
                && PreferenceHelper().getString("USER_TOKEN") != ""
                && PreferenceHelper().getString("USER_ID") != null
                && PreferenceHelper().getString("USER_ID") != "")
    }

    fun showLoginDialog() {
        // Reuses the held dialog when there is one, so a verification dialog still held here is
        // what appears.
        if (dialogueLogin == null) {
            // requireActivity() throws IllegalStateException when the fragment is detached, so
            // calling this method before attach or after detach crashes.
            dialogueLogin = Dialog(requireActivity())
            dialogueLogin!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // A prompt that cannot be cancelled leaves its two buttons as the only way out.
            dialogueLogin!!.setCancelable(false)
            dialogueLogin!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialogueLogin!!.setContentView(R.layout.dialogue_common)
            val btnNegative = dialogueLogin!!.findViewById<AppCompatButton>(R.id.btnNegative)
            val btnPositive = dialogueLogin!!.findViewById<AppCompatButton>(R.id.btnPositive)
            val txtTitle = dialogueLogin!!.findViewById<TextView>(R.id.txtTitle)
            val txtMessage = dialogueLogin!!.findViewById<TextView>(R.id.txtMessage)
            txtTitle.text = "Login"
            txtMessage.text = "Please login to continue"
            btnNegative.text = "No"
            btnPositive.text = "Ok"
            // No finishes the whole host activity, not just this fragment.
            btnNegative.setOnClickListener {
                requireActivity().finish()
                dialogueLogin?.dismiss()
                dialogueLogin = null
            }
            btnPositive.setOnClickListener {
                // Ok opens the login screen from the host activity, and this fragment stays in
                // place underneath.
                startActivity(Intent(requireActivity(), LoginAcivity::class.java))
                dialogueLogin?.dismiss()
                dialogueLogin = null
            }
            dialogueLogin?.show()

        } else {
            dialogueLogin?.show()
        }
    }

    fun verificationDialog(showClose: Boolean) {
        if (dialogueLogin == null) {
            dialogueLogin = Dialog(requireActivity())
            dialogueLogin!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogueLogin!!.setCancelable(false)
            dialogueLogin!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialogueLogin!!.setContentView(R.layout.dialogue_verification)
            val close = dialogueLogin!!.findViewById<ImageView>(R.id.close)
            // The close icon is always visible here. showClose chooses between dismissing only and
            // dismissing and finishing the host activity. The field is cleared either way, so the
            // next call builds a new dialog.
            close.setOnClickListener {
                if (showClose) {
                    dialogueLogin?.dismiss()
                }else{
                    dialogueLogin?.dismiss()
                    requireActivity().finish()
                }
                dialogueLogin = null
            }
            // This show only runs for a newly built dialog. The else branch reshows the one
            // already held in the field.
            dialogueLogin?.show()

        } else {
            dialogueLogin?.show()
        }
    }



}
