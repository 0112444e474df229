/*
 * Forwards the online payment parameters to ApiHelper.apiService.redirectOnlinePayment, returning
 * whatever that suspending call yields.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper
import com.quadenor.data.requestData.OnlinePaymentParams

suspend fun redirectOnlinePayment(params: OnlinePaymentParams) = ApiHelper.apiService.redirectOnlinePayment(params)
