/*
 * Takes no input, suspends on apiService.getabout and returns its result unchanged.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun getabout() = ApiHelper.apiService.getabout()
