/*
 * Hands the OfficeMoveParams to apiService.getOfficeMovePrice as is and returns its result.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper
import com.quadenor.data.requestData.OfficeMoveParams

suspend fun getOfficeMovePrice(params: OfficeMoveParams) = ApiHelper.apiService.getOfficeMovePrice(params)
