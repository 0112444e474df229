/*
 * Suspending pass-through that calls ApiHelper.apiService.gettermsAndConditions() and returns its
 * result unchanged.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun gettermsAndConditions() = ApiHelper.apiService.gettermsAndConditions()
