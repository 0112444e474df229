/*
 * Suspending pass-through that calls ApiHelper.apiService.getofficeDeskSize() and returns its
 * result unchanged.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun getofficeDeskSize() = ApiHelper.apiService.getofficeDeskSize()
