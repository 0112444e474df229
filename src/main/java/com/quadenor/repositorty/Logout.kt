/*
 * Passes the given user id to ApiHelper.apiService.logout and returns its result; callable only
 * from a coroutine.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun logout(userId: String) = ApiHelper.apiService.logout(userId);
