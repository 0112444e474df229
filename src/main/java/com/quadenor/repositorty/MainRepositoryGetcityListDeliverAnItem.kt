/*
 * Suspends on apiService.getcityListDeliverAnItem with no arguments and returns its result
 * directly.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun getcityListDeliverAnItem() = ApiHelper.apiService.getcityListDeliverAnItem()
