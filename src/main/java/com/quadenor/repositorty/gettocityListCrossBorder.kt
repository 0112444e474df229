package com.quadenor.repositorty

import com.quadenor.api.ApiHelper

/**
 * The single string argument is forwarded unchanged; nothing here checks whether it is blank.
 */
suspend fun gettocityListCrossBorder(params:String) = ApiHelper.apiService.gettocityListCrossBorder(params)
