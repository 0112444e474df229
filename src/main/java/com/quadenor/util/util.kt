/*
 * Toggles dark status-bar icons on API 23 and up, where the light status bar flag exists; on older
 * releases both calls do nothing.
 */
package com.quadenor.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View

object util {

    const val INTENT_NOTIFICATION_DATA = "notifyData"

    fun setLightStatusBar(view: View, activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var flags = view.systemUiVisibility
            // OR adds only the light flag and keeps the view's other visibility flags.
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            view.systemUiVisibility = flags
            activity.window.statusBarColor = Color.WHITE
        }
    }

    fun clearLightStatusBar(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var flags = view.systemUiVisibility
            // AND with the inverted mask clears just that bit; the white bar colour set above is
            // left in place.
            flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            view.systemUiVisibility = flags
        }
    }
}
