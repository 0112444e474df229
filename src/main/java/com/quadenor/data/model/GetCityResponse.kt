/*
 * Splits the city payload into separate origin and destination lists, each null when its JSON key
 * is absent.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetCityResponse {
    @Expose
    @SerializedName("from_cities")
    var fromCity: List<FromCityModel>? = null

    @Expose
    @SerializedName("to_cities")
    var toCity: List<ToCityModel>? = null

}
