/*
 * Describes one bid request decoded by Gson: the booking, both endpoints as AddressModel, the
 * amount range and the responses so far. Any absent key leaves its field null.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BidListResponse : Serializable {
    @Expose
    @SerializedName("bidding_status")
    var biddingStatus: Int? = null

    @Expose
    @SerializedName("booking_id")
    var bookingId: String? = null

    @Expose
    @SerializedName("date")
    var date: String? = null

    @Expose
    @SerializedName("distance")
    var distance: String? = null

    @Expose
    @SerializedName("from_address")
    var fromAddress: AddressModel? = null

    @Expose
    @SerializedName("id")
    var id: String? = null

    /**
     * Amounts are Floats, and nothing in this class checks that the minimum is below the maximum.
     */
    @Expose
    @SerializedName("max_amount")
    var maxAmount: Float? = null

    @Expose
    @SerializedName("min_amount")
    var minAmount: Float? = null

    @Expose
    @SerializedName("responds")
    var responds: List<BidResponse>? = null

    /**
     * This is read separately from the JSON, so nothing here keeps it equal to responds.size.
     */
    @Expose
    @SerializedName("responds_count")
    var respondsCount: Int? = null

    @Expose
    @SerializedName("to_address")
    var toAddress: AddressModel? = null

}
