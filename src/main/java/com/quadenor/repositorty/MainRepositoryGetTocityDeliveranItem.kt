package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

/**
 * Forwards params untouched, with no check here for an empty string.
 */
suspend fun getTocityDeliveranItem(params: String) =
    ApiHelper.apiService.getTocityDeliveranItem(params)
