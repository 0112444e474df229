/*
 * Carries one address decoded by Gson from JSON, and being Serializable lets it ride inside a
 * serialized BidListResponse.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AddressModel : Serializable {
    @Expose
    @SerializedName("address")
    var address: String? = null

    @Expose
    @SerializedName("house")
    var house: String? = null

    @Expose
    @SerializedName("landmark")
    var landmark: String? = null

    /**
     * Coordinates stay strings, so callers must parse them before doing any math.
     */
    @Expose
    @SerializedName("latitude")
    var latitude: String? = null

    @Expose
    @SerializedName("longitude")
    var longitude: String? = null

}
