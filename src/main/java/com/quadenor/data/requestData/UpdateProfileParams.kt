package com.quadenor.data.requestData

/**
 * Read-only and not constructor parameters, so Kotlin callers cannot assign these values.
 */
class UpdateProfileParams {

    val name: String = ""
    val email: String = ""
    val device_type: String = ""

}
