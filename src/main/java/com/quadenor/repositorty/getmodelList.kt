/*
 * Suspending wrapper that passes brand_id as given to apiService.getmodelList and returns that
 * call's result.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

suspend fun getmodelList(brand_id:String) = ApiHelper.apiService.getmodelList(brand_id)
