/*
 * Decodes the login reply into a user id and an OTP string, either of which may be null.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginResponse {
    @Expose
    @SerializedName("user_id")
    var userId: Int? = null

    @Expose
    @SerializedName("otp")
    var otp: String? = null

}
