/*
 * Passes the StoreHomeMoveParams unchanged to apiService.getvillaPriceHomeMove and returns its
 * result.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper
import com.quadenor.data.requestData.StoreHomeMoveParams

suspend fun getHomeMovePrice(params: StoreHomeMoveParams) = ApiHelper.apiService.getvillaPriceHomeMove(params)
