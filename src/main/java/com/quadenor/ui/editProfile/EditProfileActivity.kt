/*
 * Fills the form from stored preferences, lets the user pick a new picture and sends the edits
 * when save is tapped. Tapping the picture opens a content picker. onActivityResult copies the
 * chosen file into the cache and sets imageFile and imageType, which updateProfileApi later reads
 * to add an image part. Without a pick, the request carries only the user id and three text
 * fields. A Success with errorcode 0 stores the answer and closes the screen; a nonzero code or an
 * Error shows a toast and keeps it open.
 */
package com.quadenor.ui.editProfile

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.quadenor.BaseActivity
import com.quadenor.api.NetworkCall
import com.quadenor.api.ProgressRequestBody
import com.quadenor.databinding.ActivityEditProfileBinding
import com.quadenor.ui.reset_package.ResetPasswordActivity
import com.quadenor.util.LocaleHelper
import com.quadenor.util.PreferenceHelper
import lorsabex.appn.quadenor.data.viewModel.MainViewModel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Shows the stored name, email and image and posts changes to updateProfile as a multipart form.
 * The answered UserDetails are written back to the same preference keys the menu reads.
 */
class EditProfileActivity : BaseActivity() {
    lateinit var binding: ActivityEditProfileBinding
    lateinit var viewModel: MainViewModel
    /**
     * Set in the locale branch of onCreate; res and context stay null when the saved language is
     * none of en, ar or ku.
     */
    var res: Resources? = null
    var context: Context? = null

    /**
     * The picked image, copied into the cache directory; null until one is picked.
     */
    var imageFile: File? = null
    /**
     * The MIME type reported for the picked image, used both for the file extension and for the
     * upload's media type.
     */
    var imageType: String? = null

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        // Apply the saved locale and matching layout direction
        if (LocaleHelper.getLanguage(this).equals("en", true)) {
            context = LocaleHelper.setLocale(this, "en")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        } else if (LocaleHelper.getLanguage(this).equals("ar", true)) {
            context = LocaleHelper.setLocale(this, "ar")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else if (LocaleHelper.getLanguage(this).equals("ku", true)) {
            context = LocaleHelper.setLocale(this, "ku")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }

        // These keys must match those written after a successful save below; the mixed case of
        // USER_Last_NAME is part of its key.
        binding.firstName.setText(PreferenceHelper.with(this).getString("USER_FIRST_NAME", ""))
        binding.lastName.setText(PreferenceHelper.with(this).getString("USER_Last_NAME", ""))
        binding.email.setText(PreferenceHelper.with(this).getString("USER_EMAIL_ID", ""))
        // An empty stored image means none was saved, so the layout's own picture is kept.
        if (PreferenceHelper.with(this).getString("USER_IMAGE", "") != "") {
            Glide.with(this).load(PreferenceHelper.with(this).getString("USER_IMAGE", ""))
                .into(binding.profileImage)
        }

        binding.back.setOnClickListener { onBackPressed() }
        binding.profileImage.setOnClickListener {
            startActivityForResult(
                Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_CODE
            )
        }
        binding.resetPassword.setOnClickListener {
            startActivity(Intent(this, ResetPasswordActivity::class.java))
        }
        binding.save.setOnClickListener { updateProfileApi() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Any other request code, a non-OK result or a missing URI leaves imageFile as it was.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE_CODE && uri != null) {
            try {
                imageType = contentResolver.getType(uri)
                // Falls back to jpg when the type is null or unmapped: image/png gives
                // profile_image.png, while an unknown type gives profile_image.jpg.
                val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(imageType) ?: "jpg"
                // A fixed name, so each pick overwrites the previous copy in the cache.
                val file = File(cacheDir, "profile_image.$extension")
                // use closes both streams even when the copy throws.
                contentResolver.openInputStream(uri)?.use { input ->
                    file.outputStream().use { output -> input.copyTo(output) }
                }
                imageFile = file
                Glide.with(this).load(file).into(binding.profileImage)
            } catch (e: Exception) {
                // A failure is only logged, and imageFile keeps its previous value, since it is
                // assigned only after the copy succeeds.
                Log.e("EditProfile", "image copy failed", e)
            }
        }
    }

    private fun updateProfileApi() {
        // The text parts are trimmed; user_id comes from preferences, not from the form.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("user_id", PreferenceHelper.with(this).getString("USER_ID", ""))
            .addFormDataPart("first_name", binding.firstName.text.toString().trim())
            .addFormDataPart("last_name", binding.lastName.text.toString().trim())
            .addFormDataPart("email", binding.email.text.toString().trim())
        // The image part is added only when a pick on this screen has set imageFile.
        imageFile?.let { file ->
            val body = ProgressRequestBody(
                file.asRequestBody((imageType ?: "image/*").toMediaTypeOrNull()),
                object : ProgressRequestBody.Listener {
                    override fun onProgress(progress: Int) {
                        Log.d("EditProfile", "upload $progress%")
                    }
                })
            // Sent under the cached file's name, e.g. profile_image.png, so the server sees the
            // extension chosen on pick.
            builder.addFormDataPart("image", file.name, body)
        }
        viewModel.updateProfile(this, builder.build()).observe(this) {
            when (it) {
                is NetworkCall.Success -> {
                    // A Success can still carry a nonzero errorcode, which shows the server's
                    // message and keeps the form open.
                    if (it.response.errorcode == 0) {
                        val user = it.response.data
                        // Writes back the four keys read in onCreate, so the next opening shows
                        // the saved values.
                        PreferenceHelper.with(this).putString("USER_FIRST_NAME", user?.first_name)
                        PreferenceHelper.with(this).putString("USER_Last_NAME", user?.last_name)
                        PreferenceHelper.with(this).putString("USER_EMAIL_ID", user?.email)
                        PreferenceHelper.with(this).putString("USER_IMAGE", user?.image)
                        // The server's message is shown on success too, before finish closes the
                        // screen.
                        Toast.makeText(this, it.response.error, Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Toast.makeText(this, it.response.error, Toast.LENGTH_SHORT).show()
                    }
                }
                is NetworkCall.Error -> Toast.makeText(this, it.exception, Toast.LENGTH_SHORT).show()
                else -> {}
            }
        }
    }

    companion object {
        /**
         * The request code that onActivityResult matches to tell the picker's answer from others.
         */
        const val PICK_IMAGE_CODE = 101
    }
}
