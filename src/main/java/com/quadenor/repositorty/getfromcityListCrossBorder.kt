/*
 * Suspending pass-through that calls ApiHelper.apiService.getfromcityListCrossBorder() and returns
 * its result unchanged.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun getfromcityListCrossBorder() = ApiHelper.apiService.getfromcityListCrossBorder()
