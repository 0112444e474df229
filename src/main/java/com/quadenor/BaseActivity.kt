/*
 * Gives activities a login check read from stored preferences, plus two dialogs that cannot be
 * cancelled: a login prompt and a verification notice. Both dialogs are kept in the single
 * dialogueLogin field. The first one built is the one either method shows again, until one of its
 * controls dismisses it and sets the field back to null. Only that reset lets the next call build
 * a fresh dialog.
 */
package com.quadenor

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.quadenor.ui.login.LoginAcivity
import com.quadenor.util.PreferenceHelper

// Base activity offering the login state check and the login/verification dialogs
abstract class BaseActivity : AppCompatActivity() {
    private var dialogueLogin: Dialog? = null
    private var dialogueInactiveUser: Dialog? = null

    var view: View?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * True only when USER_TOKEN and USER_ID both read as neither null nor empty. Each comparison
     * reads the preference again rather than caching the value.
     */
    fun isLoggedIn(): Boolean {
        return (PreferenceHelper().getString("USER_TOKEN") != null
                && PreferenceHelper().getString("USER_TOKEN") != ""
                && PreferenceHelper().getString("USER_ID") != null
                && PreferenceHelper().getString("USER_ID") != "")
    }

    fun showLoginDialog() {
        // A dialog already held in the field is shown again as it is, even if verificationDialog
        // built it.
        if (dialogueLogin == null) {
            dialogueLogin = Dialog(this)
            dialogueLogin!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Back presses and outside taps do nothing, so only the buttons close the prompt.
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
            // No finishes this activity as well as closing the prompt, so the user leaves the
            // screen that needed a login.
            btnNegative.setOnClickListener {
                finish()
                dialogueLogin?.dismiss()
                dialogueLogin = null
            }
            // Ok starts the login screen on top of this activity, which stays on the back stack
            // beneath it.
            btnPositive.setOnClickListener {
                startActivity(Intent(this, LoginAcivity::class.java))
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
            dialogueLogin = Dialog(this)
            dialogueLogin!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogueLogin!!.setCancelable(false)
            dialogueLogin!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialogueLogin!!.setContentView(R.layout.dialogue_verification)
            val close = dialogueLogin!!.findViewById<ImageView>(R.id.close)
            // The flag only sets whether the close icon can be seen. When the icon is visible,
            // tapping it finishes the activity.
            if (showClose) {
                close.visibility = View.VISIBLE
            } else {
                close.visibility = View.GONE
            }
            close.setOnClickListener {
                finish()
                dialogueLogin?.dismiss()
                dialogueLogin = null
            }
            dialogueLogin?.show()

        } else {
            dialogueLogin?.show()
        }
    }



}
