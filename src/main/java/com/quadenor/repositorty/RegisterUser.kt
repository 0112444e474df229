/*
 * Hands the registration parameters straight to ApiHelper.apiService.registerUser and returns its
 * result, suspending the calling coroutine.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper
import com.quadenor.data.requestData.RegisterParams

suspend fun registerUser(params: RegisterParams) = ApiHelper.apiService.registerUser(params);
