/*
 * Forwards the office move parameters unchanged to ApiHelper.apiService.storeOfficeMove and
 * returns its result to the caller.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper
import com.quadenor.data.requestData.OfficeMoveParams

suspend fun storeOfficeMove(params: OfficeMoveParams) = ApiHelper.apiService.storeOfficeMove(params);
