/*
 * Hands the DeliverAnItemSubmit to apiService.getPriceDeliverAnItem unchanged; the return type
 * comes from that call.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper
import com.quadenor.data.requestData.DeliverAnItemSubmit

suspend fun getPriceDeliverAnItem(submit: DeliverAnItemSubmit) = ApiHelper.apiService.getPriceDeliverAnItem(submit)
