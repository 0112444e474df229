/*
 * Suspends and returns whatever ApiHelper.apiService.biddingList() returns, with nothing added.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun getBiddingList() = ApiHelper.apiService.biddingList()
