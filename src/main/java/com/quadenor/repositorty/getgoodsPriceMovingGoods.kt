/*
 * Suspending wrapper that passes the given MoovingGoodsParams as is to
 * apiService.getgoodsPriceMovingGoods. Its return type is inferred from that service method.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper
import com.quadenor.data.requestData.MoovingGoodsParams

suspend fun getgoodsPriceMovingGoods(params: MoovingGoodsParams) =
    ApiHelper.apiService.getgoodsPriceMovingGoods(
        params
    )
