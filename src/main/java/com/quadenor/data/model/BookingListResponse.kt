/*
 * Holds one booking row decoded by Gson, with driver, vehicle and amount fields and both endpoints
 * as FromAddressBookinglist. Each field stays null when its key is missing.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BookingListResponse : Serializable {
    /**
     * Amount arrives as a string, unlike the Float amounts in BidListResponse, so it needs parsing
     * before any arithmetic.
     */
    @Expose
    @SerializedName("amount")
    var amount: String? = null

    @Expose
    @SerializedName("booking_id")
    var bookingId: String? = null

    @Expose
    @SerializedName("booking_status")
    var bookingStatus: Int? = null

    @Expose
    @SerializedName("date")
    var date: String? = null

    @Expose
    @SerializedName("driver_name")
    var driverName: String? = null

    @Expose
    @SerializedName("driver_number")
    var driverNumber: String? = null

    @Expose
    @SerializedName("from_address")
    var fromAddress: FromAddressBookinglist? = null

    /**
     * Here id is an Int, while bookingId is a String.
     */
    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("service_type")
    var serviceType: String? = null

    @Expose
    @SerializedName("to_address")
    var toAddress: FromAddressBookinglist? = null

    @Expose
    @SerializedName("vehicle_no")
    var vehicleNo: String? = null

}
