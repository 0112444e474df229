/*
 * Takes no input, suspends on apiService.getVillaSize and returns its result directly.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun getVillaSize() = ApiHelper.apiService.getVillaSize()
