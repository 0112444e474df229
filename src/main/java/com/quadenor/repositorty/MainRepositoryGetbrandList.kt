/*
 * Suspends on apiService.getbrandList with no arguments and returns its result as is.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun getbrandList() = ApiHelper.apiService.getbrandList()
