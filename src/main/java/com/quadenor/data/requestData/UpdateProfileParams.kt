package com.quadenor.data.requestData

/**
 * The profile update's fields, given by the caller.
 */
class UpdateProfileParams(
    val name: String,
    val email: String,
    val device_type: String
)
