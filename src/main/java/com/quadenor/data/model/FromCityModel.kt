/*
 * Holds one origin city decoded by Gson. Private setters make its fields read-only to other code,
 * and it has the same shape as ToCityModel.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FromCityModel {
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
