/*
 * Suspends on apiService.getcityListAll with no arguments; its return type follows that call.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun getcityListAll() = ApiHelper.apiService.getcityListAll()
