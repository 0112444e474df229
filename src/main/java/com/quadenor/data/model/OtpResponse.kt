/*
 * Three Gson-read fields: a numeric user id, a token and a new-user flag. Each stays null when the
 * JSON lacks its key.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OtpResponse {
    @Expose
    @SerializedName("user_id")
    var userId: Int? = null

    @Expose
    @SerializedName("token")
    var token: String? = null

    @Expose
    @SerializedName("is_new_user")
    var isNewUser: Boolean? = null

}
