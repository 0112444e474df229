/*
 * Collects a goods-moving request with a price range, payment choice, truck type and from/to
 * addresses, each a nullable var left null until set.
 */
package com.quadenor.data.requestData

class MoovingGoodsParams {
    var model: String? = null
    var minimum_amount: String? = null
    var maximum_amount: String? = null
    var payment_method: Int? = null
    var distance: String? = null
    /**
     * truck_type_id is an Int here, unlike the String in RentATruckParams.
     */
    var truck_type_id: Int? = null
    var from_city_id: String? = null
    var from_lat: String? = null
    var from_long: String? = null
    var from_address: String? = null
    var from_house: String? = null
    var from_landmark: String? = null
    var to_city_id: String? = null
    var to_lat: String? = null
    var to_long: String? = null
    var to_address: String? = null
    var to_house: String? = null
    var to_landmark: String? = null
    var paid_by: Int? = null
}
