/*
 * Carries a home-move quote from Gson. Amount and distance are strings, while Float minimum and
 * maximum amounts bound the price range.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetPriceHomemoveResponse {
    @Expose
    @SerializedName("amount")
    var amount: String? = null

    @Expose
    @SerializedName("distance")
    var distance: String? = null

    @Expose
    @SerializedName("maximum_amount")
    var maximum_amount: Float? = null

    @Expose
    @SerializedName("minimum_amount")
    var minimum_amount: Float? = null

}
