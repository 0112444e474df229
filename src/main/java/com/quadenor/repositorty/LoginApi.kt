/*
 * Suspends while forwarding the login parameters to ApiHelper.apiService.loginApi, returning its
 * result unchanged.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper
import com.quadenor.data.requestData.LoginParams

suspend fun loginApi(params: LoginParams) = ApiHelper.apiService.loginApi(params);
