/*
 * Carries user id, OTP and device details, all four required and non-null.
 */
package com.quadenor.data.requestData

class OtpParams(
    val user_id: String,
    val otp: String,
    val device_type: String,
    val device_token: String
)
