/*
 * Forwards the cross-border parameters unchanged to ApiHelper.apiService.storeCrossBorder and
 * returns its result to the calling coroutine.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper
import com.quadenor.data.requestData.CrossBordersParams

suspend fun storeCrossBorder(params: CrossBordersParams) = ApiHelper.apiService.storeCrossBorder(params);
