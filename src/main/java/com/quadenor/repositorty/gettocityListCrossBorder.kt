/*
 * Suspending wrapper that passes fromCityId as given to apiService.gettocityListCrossBorder and
 * returns that call's result.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun gettocityListCrossBorder(fromCityId:String) = ApiHelper.apiService.gettocityListCrossBorder(fromCityId)
