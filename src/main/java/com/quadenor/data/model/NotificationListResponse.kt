/*
 * One notification entry as Gson reads it: title, time and message as strings and type as a
 * number; any absent key stays null.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationListResponse {
    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("time")
    var time: String? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("type")
    var type: Int? = null

}
