/*
 * Maps a notification's data to the Intent that opens it; as written, it logs the type, id and
 * usertype and returns a MainActivity intent marked with From=ToNotification.
 */
package com.quadenor.util.firebase

import android.content.Context
import android.content.Intent
import android.util.Log
import com.quadenor.ui.dashboard.MainActivity

object NotificationRouting {
    fun getIntent (
        notificationData: MyFirebaseMessagingService.NotificationData,
        context: Context,
        badge: Boolean
    ): Intent {
        Log.e("TAG", "getIntent: "+"Type= "+ notificationData.type +", "+"ID= "+notificationData.id +", "+"USERTYPE= "+notificationData.usertype )
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("From", "ToNotification")
        return intent
    }
}
