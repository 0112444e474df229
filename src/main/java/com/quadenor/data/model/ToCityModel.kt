/*
 * Holds one destination city decoded by Gson, with private setters. It mirrors FromCityModel field
 * for field, including the JSON keys.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ToCityModel {
    @Expose
    @SerializedName("id")
    var cityId: Int? = null
        private set

    @Expose
    @SerializedName("name")
    var cityName: String? = null
        private set

    @Expose
    @SerializedName("slug")
    var slug: String? = null
        private set
}
