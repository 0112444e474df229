/*
 * Suspending pass-through that calls ApiHelper.apiService.gettruckTypesListMovingGoods() and
 * returns its result unchanged.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun gettruckTypesListMovingGoods() = ApiHelper.apiService.gettruckTypesListMovingGoods()
