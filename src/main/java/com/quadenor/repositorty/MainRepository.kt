package com.quadenor.repositorty

import com.quadenor.api.ApiHelper
import com.quadenor.data.requestData.OtpParams
import com.quadenor.data.requestData.StoreHomeMoveParams
import com.quadenor.data.requestData.TowTruckParams
import okhttp3.MultipartBody

/**
 * Each call fetches the service from ApiHelper afresh and holds no state; all methods suspend, so
 * call them from a coroutine.
 */
class MainRepository {



    suspend fun storeTowTruck(params: TowTruckParams) =
        ApiHelper.getApiService().storeTowTruck(params)

    suspend fun submitHomeMove(params: StoreHomeMoveParams) =
        ApiHelper.getApiService().storeHomeMove(params)

    suspend fun updateProfile(body: MultipartBody) =
        ApiHelper.getApiService().updateProfile(body)


    suspend fun verifyOtp(params: OtpParams) =
        ApiHelper.getApiService().validateOtp(params)

}
