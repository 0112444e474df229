/*
 * Shows the splash layout, then after a two-second delay opens MainActivity when the stored
 * IS_LOGEDIN flag is true and LanguageActivity otherwise. It finishes itself in both cases so Back
 * does not return here. The delayed task runs on a handler that onDestroy clears.
 */
package app.quadenor.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.quadenor.R
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.language_setting.LanguageActivity
import com.quadenor.util.PreferenceHelper

class SplashActivity : AppCompatActivity() {
   private val handler = Handler()

   override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
       setContentView(R.layout.activity_splash)
       handler.postDelayed({
           // A missing flag reads as false, so a fresh install goes to language selection.
           if(PreferenceHelper.with(this).getBoolean("IS_LOGEDIN",false)){
               startActivity(Intent(this, MainActivity::class.java))
               finish()
           }else{
               startActivity(Intent(this, LanguageActivity::class.java))
               finish()
           }

       }, 2000)
   }

   // Closing the splash (Back) before the two seconds drops the pending start.
   override fun onDestroy() {
       handler.removeCallbacksAndMessages(null)
       super.onDestroy()
   }

}
