package com.quadenor.data.requestData

class StoreHomeMoveParams {
    var userId: String? = null
    var villa_id: String? = null
    /**
     * A Float here, while villa_id, amount and the coordinates are Strings.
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
}
