/*
 * Suspends on apiService.getTruckPriceTowTruck with the given TowTruckParams and returns its
 * result.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper
import com.quadenor.data.requestData.TowTruckParams

suspend fun getTruckPriceTowTruck(params: TowTruckParams) = ApiHelper.apiService.getTruckPriceTowTruck(params)
