/*
 * Forwards the MoovingGoodsParams object to ApiHelper.apiService.storeMovingGoods and returns its
 * result to the calling coroutine.
 */
package com.quadenor.repositorty

import com.quadenor.api.ApiHelper
import com.quadenor.data.requestData.MoovingGoodsParams

suspend fun storeMovingGoods(params: MoovingGoodsParams) = ApiHelper.apiService.storeMovingGoods(params);
