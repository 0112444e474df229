/*
 * Suspending wrapper that passes the given RentATruckParams as is to
 * apiService.gettruckPriceRentATruck. Its return type is inferred from that service method.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper
import com.quadenor.data.requestData.RentATruckParams

suspend fun gettruckPriceRentATruck(params: RentATruckParams) =
    ApiHelper.apiService.gettruckPriceRentATruck(
        params
    )
