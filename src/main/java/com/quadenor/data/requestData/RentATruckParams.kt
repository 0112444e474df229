/*
 * Holds a truck rental request with pickup location, price range, rental span as time, days and
 * dates, and payment choices, all nullable and null until set.
 */
package com.quadenor.data.requestData

class RentATruckParams {
    var userId: String? = null
    var from_lat: String? = null
    var from_long: String? = null
    var from_address: String? = null
    var from_house: String? = null
    var from_landmark: String? = null
    var minimum_amount: String? = null
    var maximum_amount: String? = null
    var time: String? = null
    var days: String? = null
    var distance: String? = null
    /**
     * truck_type_id is a String here, while MoovingGoodsParams uses Int.
     */
    var truck_type_id: String? = null
    var paid_by: Int? = null
    var payment_method: Int? = null
    var start_date: String? = null
    var end_date: String? = null
}
