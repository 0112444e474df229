package com.quadenor.data.requestData

/**
 * All fields start null and are mutable, so callers set only what applies; coordinates, amount and
 * distance are strings, not numbers.
 */
class TowTruckParams {
    var userId: String? = null
    var truck_type: Int? = null
    var from_lat: String? = null
    var from_long: String? = null
    var to_lat: String? = null
    var to_long: String? = null
    var brand_id: String? = null
    var model_id: String? = null
    var registration_no: String? = null
    var receiver_name: String? = null
    var receiver_phone: String? = null
    var paid_by: Int? = null
    var amount: String? = null
    var payment_method: Int? = null
    var from_house: String? = null
    var from_landmark: String? = null
    var from_address: String? = null
    var to_house: String? = null
    var to_landmark: String? = null
    var to_address: String? = null
    var distance: String? = null
}
