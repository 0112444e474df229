/*
 * Holds an office-move request with desk id, amount, pickup schedule, both addresses and receiver
 * contact, all nullable and null by default.
 */
package com.quadenor.data.requestData

class OfficeMoveParams {
    var userId: String? = null
    var desk_id: Int? = null
    /**
     * distance is a Float here, while the other request holders keep it as String.
     */
    var distance: Float? = null
    var amount: String? = null
    var payment_method: Int? = null
    var paid_by: Int? = null
    var pickup_date: String? = null
    var pickup_time: String? = null
    var from_lat: String? = null
    var from_long: String? = null
    var from_address: String? = null
    var from_house: String? = null
    var from_landmark: String? = null
    var to_lat: String? = null
    var to_long: String? = null
    var to_address: String? = null
    var to_house: String? = null
    var to_landmark: String? = null
    var receiver_name: String? = null
    var receiver_phone: String? = null
    var receiver_cc: String? = null
}
