/*
 * Suspending pass-through that calls ApiHelper.apiService.gettruckTypesListRentATruck() and
 * returns its result unchanged.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun gettruckTypesListRentATruck() = ApiHelper.apiService.gettruckTypesListRentATruck()
