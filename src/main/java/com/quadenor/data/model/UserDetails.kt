/*
 * Profile fields that Gson fills by their SerializedName keys, all nullable, so a missing key
 * leaves null. Most Kotlin names repeat the snake_case keys, and only countryCode is camelCase, so
 * callers must use each name exactly as written.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserDetails {
    @Expose
    @SerializedName("first_name")
    var first_name: String? = null

    @Expose
    @SerializedName("last_name")
    var last_name: String? = null

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("phone")
    var phone: String? = null

    @Expose
    @SerializedName("country_code")
    var countryCode: String? = null

    @Expose
    @SerializedName("image")
    var image: String? = null

    @Expose
    @SerializedName("is_existing_individual")
    var is_existing_individual: Boolean? = null

}
