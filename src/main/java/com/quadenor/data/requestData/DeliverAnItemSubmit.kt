/*
 * Holds a delivery request as mutable properties, each nullable and starting at null, so any field
 * a caller never sets stays null.
 */
package com.quadenor.data.requestData

class DeliverAnItemSubmit{
    var amount : String? = null
    var weight : String? = null
    var description : String? = null
    /**
     * Payment method, payer and vehicle type are Int codes, while amounts, coordinates and city
     * ids are kept as String.
     */
    var payment_method : Int? = null
    var paid_by : Int? = null
    var vehicle_type : Int? = null
    var pickup_date : String? = null
    var pickup_time : String? = null
    var from_city_id : String? = null
    var from_lat : String? = null
    var from_long : String? = null
    var from_address : String? = null
    var from_house : String? = null
    var from_landmark : String? = null
    var to_city_id : String? = null
    var to_lat : String? = null
    var to_long : String? = null
    var to_address : String? = null
    var to_house : String? = null
    var to_landmark : String? = null
    var receiver_name : String? = null
    var receiver_phone : String? = null
    var receiver_cc : String? = null
}
