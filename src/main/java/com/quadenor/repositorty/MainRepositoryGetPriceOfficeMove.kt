/*
 * Sends the StoreOfficeMoveParams to apiService.getdeskPriceOfficeMove unchanged and returns what
 * it yields.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper
import com.quadenor.data.requestData.StoreOfficeMoveParams

suspend fun getPriceOfficeMove(params: StoreOfficeMoveParams) = ApiHelper.apiService.getdeskPriceOfficeMove(params)
