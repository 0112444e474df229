package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable because BidListResponse, which holds a list of these, travels as an intent extra.
 */
class BidResponse : Serializable {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("image")
    var image: String? = null

    @Expose
    @SerializedName("bid_amount")
    var bidAmount: String? = null

    @Expose
    @SerializedName("is_accept")
    var isAccept: Boolean? = null

    @Expose
    @SerializedName("is_reject")
    var isReject: Boolean? = null

}
