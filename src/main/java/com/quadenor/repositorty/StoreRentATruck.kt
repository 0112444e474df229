/*
 * Forwards the truck rental parameters unchanged to ApiHelper.apiService.storeRentATruck and
 * returns its result to the caller.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper
import com.quadenor.data.requestData.RentATruckParams

suspend fun storeRentATruck(params: RentATruckParams) = ApiHelper.apiService.storeRentATruck(params);
