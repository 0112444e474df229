/*
 * Hands the deliver-an-item submission to ApiHelper.apiService.storeDeliverAnItem and returns that
 * suspending call's result unchanged.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper
import com.quadenor.data.requestData.DeliverAnItemSubmit

suspend fun storeDeliverAnItem(submit: DeliverAnItemSubmit) = ApiHelper.apiService.storeDeliverAnItem(submit);
