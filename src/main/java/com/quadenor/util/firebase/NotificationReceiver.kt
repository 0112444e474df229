/*
 * Handles taps on the push notifications posted by MyFirebaseMessagingService and chooses which
 * screen to open. It reads the NotificationData from the EXTRAS extra and does nothing if that
 * extra is absent. A logged-out user goes to the login screen, and a logged-in user whose app is
 * not in the foreground goes to the splash screen, both carrying the data. Otherwise
 * NotificationRouting picks a target, and a TaskStackBuilder starts it, with MainActivity beneath
 * it when the target differs.
 */
package com.quadenor.util.firebase

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.TaskStackBuilder
import app.quadenor.splash.SplashActivity
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.login.LoginAcivity
import com.quadenor.util.PreferenceHelper

/**
 * This receiver will open the specific ui or activity based on the data received in
 * the intent for the pushnotification
 * **/
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val data = intent.getParcelableExtra<MyFirebaseMessagingService.NotificationData>(EXTRAS)
        if (data != null) {

            // The login flag is read with a false default, so a missing value sends the user to
            // login.
            if (PreferenceHelper.with(context).getBoolean("IS_LOGEDIN", false)) {
                if (isAppIsInBackground(context)) {
                    val splashIntent = Intent(context, SplashActivity::class.java)
                    // NEW_TASK is needed to start an activity from a receiver context, and
                    // CLEAR_TASK drops the app's existing task.
                    splashIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    splashIntent.putExtra(EXTRAS, data)
                    splashIntent.putExtra("badge", true)
                    context.startActivity(splashIntent)
                } else {
                    val newIntent = NotificationRouting.getIntent(data, context, true)
                    val intent = Intent(context, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.putExtra("badge", true)
                    intent.putExtra("From", "ToNotification")

                    val stackBuilder = TaskStackBuilder.create(context)
                    // When the routed target is MainActivity itself, it is started alone with a
                    // cleared task so MainActivity is not stacked twice; any other target gets
                    // MainActivity as its back destination.
                    if (MainActivity::class.qualifiedName != newIntent.component!!.className) {
                        stackBuilder.addNextIntent(intent).addNextIntentWithParentStack(newIntent)
                    } else {
                        newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        stackBuilder.addNextIntent(newIntent)
                    }
                    stackBuilder.startActivities()
                }
            } else {
                val loginIntent = Intent(context, LoginAcivity::class.java)
                loginIntent.putExtra(EXTRAS, data)
                loginIntent.putExtra("badge", true)
                loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                context.startActivity(loginIntent)
            }
        }
    }

    /**
     * Reports background unless some process with foreground importance lists this package, so an
     * app with no foreground process counts as background.
     */
    private fun isAppIsInBackground(context: Context): Boolean {
        var isInBackground = true
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningProcesses = am.runningAppProcesses
        for (processInfo in runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (activeProcess in processInfo.pkgList) {
                    if (activeProcess == context.packageName) {
                        isInBackground = false
                    }
                }
            }
        }
        return isInBackground
    }

    companion object {
        const val ACTION = "NotificationClick"
        const val EXTRAS = "notifyData"
    }
}
