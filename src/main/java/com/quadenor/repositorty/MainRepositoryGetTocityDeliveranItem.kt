package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

/**
 * Forwards fromCityId untouched, with no check here for an empty string.
 */
suspend fun getTocityDeliveranItem(fromCityId: String) =
    ApiHelper.apiService.getTocityDeliveranItem(fromCityId)
