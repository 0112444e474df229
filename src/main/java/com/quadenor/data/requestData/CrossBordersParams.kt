/*
 * Request fields, all nullable and mutable, that callers set one by one. Values are Strings except
 * commodity_type and paid_by, which are Ints. With no SerializedName annotations, Gson would use
 * these snake_case field names as JSON keys.
 */
package com.quadenor.data.requestData

class CrossBordersParams {
    var address: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var house: String? = null
    var landmark: String? = null
    var from_city_id: String? = null
    var to_city_id: String? = null
    var truck_type_id: String? = null
    var no_of_trucks: String? = null
    var package_type: String? = null
    var description: String? = null
    var remarks: String? = null
    var weight: String? = null
    var expected_price: String? = null
    var commodity_type: Int? = null
    var loading_time: String? = null
    var unloading_time: String? = null
    var pickup_date: String? = null
    var pickup_time: String? = null
    var paid_by: Int? = null
}
