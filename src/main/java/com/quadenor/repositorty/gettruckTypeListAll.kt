/*
 * Suspending pass-through that calls ApiHelper.apiService.gettruckTypeListAll() and returns its
 * result unchanged.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun gettruckTypeListAll() = ApiHelper.apiService.gettruckTypeListAll()
