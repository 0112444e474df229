/*
 * Receives Firebase Cloud Messaging pushes, turns each into a NotificationData and posts a
 * notification whose tap is delivered to NotificationReceiver. onMessageReceived hands the message
 * to buildNotification, which fills NotificationData from the data map, falls back to the
 * notification payload for the title and text, and sends a refresh broadcast for some types before
 * calling sendNotification. sendNotification wraps the data in a broadcast PendingIntent, creates
 * the channel on Android O and later, and posts under id 0. NotificationData is Parcelable so it
 * can travel through the PendingIntent into NotificationReceiver and the activities it starts.
 */
package com.quadenor.util.firebase

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.core.app.NotificationCompat
import com.quadenor.R
import com.quadenor.util.PreferenceHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class MyFirebaseMessagingService : FirebaseMessagingService() {
    var TAG: String = "MyFirebaseMessagingService"
    var channelID: String = "com.quadenor"
    var channelNAME: String = "Quadenor"
    var notifImage: Bitmap? = null
    lateinit var helper: PreferenceHelper

    /**
     * Called when FCM issues a new registration token; the token is saved in preferences under
     * "device_token".
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        PreferenceHelper().putString("device_token", token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        helper = PreferenceHelper(this)
        Log.d("TAG", "From: " + remoteMessage.getFrom())

        // Check if message contains a data payload.
        if (remoteMessage.getData().isNotEmpty()) {
            Log.d("TAG", "Message data payload: " + remoteMessage.getData())
            buildNotification(remoteMessage)
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("TAG", "Message Notification Body: " + remoteMessage.getNotification()!!.body)
            buildNotification(remoteMessage)
        }
    }


    /**
     * Carries push content from this service through the PendingIntent to NotificationReceiver;
     * every field is a nullable String.
     */
    data class NotificationData(
        // 1. booking, 3. approval
        var type: String? = "0",
        var title: String? = "",
        var message: String? = "",
        var id: String? = "",
        var usertype: String? = "",
        var image: String? = "0"
    ) : Parcelable {

        // Create from parcel
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Fields are written in the same order the Parcel constructor reads them back; changing
         * one order without the other shifts values between fields.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(type)
            parcel.writeString(title)
            parcel.writeString(message)
            parcel.writeString(id)
            parcel.writeString(usertype)
            parcel.writeString(image)
        }

        /**
         * The companion is named CREATOR because Parcelable requires it; getParcelableExtra in
         * NotificationReceiver uses it to rebuild the object.
         */
        companion object CREATOR : Parcelable.Creator<NotificationData> {
            override fun createFromParcel(parcel: Parcel): NotificationData {
                return NotificationData(parcel)
            }

            override fun newArray(size: Int): Array<NotificationData?> {
                return arrayOfNulls(size)
            }
        }

    }

    private fun buildNotification(messageBody: RemoteMessage) {
        Log.e("Data", "" + messageBody.getData().toString())

        // Any exception here is printed and swallowed, so that message then shows no notification.
        try {
            // Missing keys become empty strings and replace the constructor defaults, so a message
            // without "type" matches no refresh branch. Title and message fall back to the
            // notification payload.
            val data =
                NotificationData(title = messageBody.data["title"] ?: messageBody.notification?.title ?: "",
                    message = messageBody.data["message"] ?: messageBody.notification?.body ?: "")

            data.type = messageBody.data["type"] ?: ""
            data.id = messageBody.data["id"] ?: ""
            data.usertype = messageBody.data["usertype"] ?: ""
            data.image = messageBody.data["image"] ?: ""

            // The "key" preference is cleared for every message that reaches this point, before
            // any notification is shown.
            val preferenceHelper = PreferenceHelper(this.applicationContext)
            preferenceHelper.putString("key", "")

            // Only types "1" and "3" also broadcast "booking_refresh" or "approval_refresh" to any
            // registered receivers; every other type just posts the notification.
            if (data.type == "1") {
                val refresh = Intent("booking_refresh")
                sendBroadcast(Intent(refresh))
            } else if (data.type == "3") {
                val intent = Intent("approval_refresh")
                sendBroadcast(Intent(intent))
            }

            sendNotification(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sendNotification(
        data: NotificationData
    ) {
        // The explicit class and package keep the tap broadcast inside this app, and the data
        // rides along as a Parcelable extra under EXTRAS.
        val notifyIntent = Intent(this, NotificationReceiver::class.java).setAction(NotificationReceiver.ACTION)
            .setPackage(this.applicationContext.packageName)
            .putExtra(NotificationReceiver.EXTRAS, data)
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent of the same
        // shape, so a tap delivers only the latest notification's data.
        val pendingIntent =
            PendingIntent.getBroadcast(this, 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, channelID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(data.title)
                .setContentText(data.message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)



        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


        // Channels exist only from Android O; creating one whose id already exists does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            makeNotificationChannel(channelID, channelNAME, NotificationManager.IMPORTANCE_HIGH)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setLargeIcon(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.ic_launcher
                )
            )
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        }
        // The fixed id 0 means each new push replaces the notification currently shown rather than
        // stacking beside it.
        notificationManager.notify(0, notificationBuilder.build())
    }

    /**
     * To make notification channel
     */
    fun makeNotificationChannel(channelId: String?, channelName: String?, importance: Int) {
        // Whatever importance is passed in is overwritten with IMPORTANCE_HIGH.
        val channel: NotificationChannel = NotificationChannel(channelId, channelName, importance)
        channel.importance = NotificationManager.IMPORTANCE_HIGH
        val notificationManager: NotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /*
     * To get a Bitmap image from the URL received
     */
    fun getBitmapfromUrl(imageUrl: String?): Bitmap? {
        // Runs the HTTP request on the calling thread; a null or malformed URL or a network
        // failure ends in null, and an undecodable body also yields null.
        try {
            val url: URL = URL(imageUrl)
            val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
            connection.setDoInput(true)
            connection.connect()
            val input: InputStream = connection.getInputStream()
            return BitmapFactory.decodeStream(input)

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
