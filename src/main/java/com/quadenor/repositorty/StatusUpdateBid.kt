/*
 * Passes the service and respond ids, either of which may be null, with the status and payment
 * method integers unchanged to ApiHelper.apiService.statusUpdateBid.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun statusUpdateBid(serviceId: String?, respondId: String?,status:Int,paymentMethod:Int) =
    ApiHelper.apiService.statusUpdateBid(serviceId, respondId, status,paymentMethod);
