/*
 * Suspending pass-through that calls ApiHelper.apiService.getprivacyPolicy() and returns its
 * result unchanged.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun getprivacyPolicy() = ApiHelper.apiService.getprivacyPolicy()
