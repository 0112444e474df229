/*
 * Hosts a payment page in a WebView, watches each finished page for the gateway's redirect path,
 * and sends the token from that redirect to the backend. onCreate reads the "URL" extra and shows
 * a full-screen loading dialog. setBasicAuth then sets up the WebView and starts the load, and the
 * client hides the dialog when a page commits, finishes or fails. postPaymentToken sends the token
 * through MainViewModel and watches for the result. A success popup returns to MainActivity, and a
 * failure popup closes this screen. showLoading and dismissDialog share the dialog field.
 */
package com.quadenor.ui.paymentWebview

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.quadenor.R
import com.quadenor.api.BaseResponse
import com.quadenor.api.NetworkCall
import com.quadenor.data.requestData.OnlinePaymentParams
import com.quadenor.databinding.ActivityPaymentWebviewBinding
import com.quadenor.ui.dashboard.MainActivity
import lorsabex.appn.quadenor.data.viewModel.MainViewModel

class PaymentWebviewActivity : AppCompatActivity() {

    lateinit var binding: ActivityPaymentWebviewBinding
    lateinit var viewModel: MainViewModel
    /**
     * Payment page address from the "URL" extra; it stays null when the extra is missing, and then
     * nothing is loaded.
     */
    var url: String? = null
    /**
     * Set by showLoading, and null if building the dialog threw, which dismissDialog tolerates.
     */
    var dialog: Dialog? = null
    /**
     * One request object serves every redirect; only its token is set before each send.
     */
    var param = OnlinePaymentParams()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        if (intent.hasExtra("URL")) {
            url = intent.extras?.getString("URL")
        }
        binding.back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                onBackPressed()
            }

        })
        // The loading dialog must be showing before setBasicAuth starts the first load, since the
        // client's callbacks only ever dismiss it.
        showLoading()
        setBasicAuth()

    }

    private fun setBasicAuth() {
        binding.webView.settings.apply {
            // setScrollBarStyle is a WebView call placed inside the settings block; it is not a
            // settings property.
            binding.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            javaScriptEnabled = true
            builtInZoomControls = true
            useWideViewPort = true
        }
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                // Hides the loading dialog once the new page's content is first drawn, which can
                // be earlier than onPageFinished.
                dismissDialog()
            }

            override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
                // Authentication requests are intentionally left unanswered.
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The page is loaded here, so true keeps the WebView from loading it a second time.
                view.loadUrl(url)
                Log.e("sucessurl", "URL: $url")
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                dismissDialog()
                Log.e("sucessurl2", url)
                val uri: Uri = Uri.parse(url)

                val server: String? = uri.getAuthority()
                val path: String? = uri.getPath()
                val protocol: String? = uri.getScheme()
                val args: Set<String>? = uri.getQueryParameterNames()

                Log.e(
                    "TAG",
                    "onPageFinished: SERVER: $server, PATH: $path, PROTOCOL: $protocol, ARGS: $args"
                )
                // The payment gateway redirects here with the payment token once it is done.
                if(path == "/quadenor/api/user/redirect-zaincash") {
                    // The token is null when the query has no token parameter, and it is still
                    // posted.
                    val token = uri.getQueryParameter("token")
                    postPaymentToken(token)
                }
            }

            // This overload gets the error code and a description string; the toast shows the
            // description, and the WebView stays on screen.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                dismissDialog()
                Toast.makeText(this@PaymentWebviewActivity, "Error:$description", Toast.LENGTH_SHORT).show()
            }
        }
        if (url != null) {
            binding.webView.loadUrl(url!!)
        }

    }

    private fun postPaymentToken(token: String?) {
        param.token = token
        // Each call adds a new observer tied to this activity's lifecycle, so a second redirect
        // adds a second observer. Result types other than Success and Error fall through the when
        // and do nothing.
        viewModel.redirectOnlinePayment(this, param).observe(
            this
        ) {
            when (it) {
                is NetworkCall.Success<BaseResponse<Any>> -> {
                    // The popup shows the response's error field as its message, whatever the
                    // outcome text is.
                    showSuccessPopUp(
                        it.response.error
                    )
                }
                is NetworkCall.Error -> {
                    toFailedPopup(it.exception)
                }
            }
        }
    }

    private fun toFailedPopup(message: String) {
        try {
            val builder = AlertDialog.Builder(this@PaymentWebviewActivity)
            builder.setTitle("Al Naqel")
            builder.setMessage(message)
            // Not cancelable, so only OK closes it, and OK always leads to finish().
            builder.setCancelable(false)
            builder.setPositiveButton(
                "OK"
            ) { di: DialogInterface, _: Int ->
                di.dismiss()
                finish()
            }
            builder.show()
        } catch (e: Exception) {
        }
    }

    private fun showSuccessPopUp(message : String?) {
        try {
            val builder = AlertDialog.Builder(this@PaymentWebviewActivity)
            builder.setTitle("Al Naqel")
            builder.setMessage(message)
            builder.setCancelable(false)
            builder.setPositiveButton(
                "OK"
            ) { di: DialogInterface, _: Int ->
                di.dismiss()
                // The "From" extra set to "ToBookingList" goes to MainActivity. finishAffinity
                // then closes this screen and the ones below it in the task, so Back cannot return
                // to the payment flow.
                startActivity(Intent(this@PaymentWebviewActivity, MainActivity::class.java).putExtra("From", "ToBookingList"))
                finishAffinity()
            }
            builder.show()
        } catch (e: Exception) {
        }
    }

    fun showLoading() {
        // With Theme_Black the dialog fills the screen. The transparent window background set
        // below lets the inflated loading layout appear over the page.
        dialog = Dialog(this, android.R.style.Theme_Black)
        try {
            dialog!!.setCancelable(true)
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val layout: View = LayoutInflater.from(this).inflate(R.layout.loading_dialogue, null)
            dialog!!.setContentView(layout)
            dialog!!.show()
        } catch (e: Exception) {
            Log.e("API", "defaultLoadingDialog: ", e)
            dialog = null
        }
    }

    fun dismissDialog() {
        // The isShowing check makes repeat calls from commit, finish and error do nothing after
        // the first dismissal.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }
}
