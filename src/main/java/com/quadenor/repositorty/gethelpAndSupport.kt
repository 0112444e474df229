/*
 * Suspending pass-through that calls ApiHelper.apiService.gethelpAndSupport() and returns its
 * result unchanged.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun gethelpAndSupport() = ApiHelper.apiService.gethelpAndSupport()
