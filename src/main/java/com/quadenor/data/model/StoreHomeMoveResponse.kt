/*
 * Holds only a payment URL string decoded by Gson, which is null when the key is absent.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StoreHomeMoveResponse {
    @Expose
    @SerializedName("payment_url")
    var paymentUrl: String? = null

}
