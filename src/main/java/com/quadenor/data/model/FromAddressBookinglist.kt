/*
 * Has the same address shape as AddressModel, but every setter is private. Values therefore come
 * only from Gson's reflective field writes, and other code can only read them.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FromAddressBookinglist : Serializable {
    @Expose
    @SerializedName("address")
    var address: String? = null
        private set

    @Expose
    @SerializedName("house")
    var house: String? = null
        private set

    @Expose
    @SerializedName("landmark")
    var landmark: String? = null
        private set

    /**
     * Coordinates remain strings that need parsing.
     */
    @Expose
    @SerializedName("latitude")
    var latitude: String? = null
        private set

    @Expose
    @SerializedName("longitude")
    var longitude: String? = null
        private set
}
