/*
 * Wraps each remote endpoint the app uses for bookings, prices, account and content screens in a
 * suspend method. Most methods pass the given Context, a true toast flag and a lambda that calls
 * the matching ApiHelper.apiService method to ApiHelper.safeApiCall. The caller then gets back a
 * NetworkCall around a BaseResponse of that endpoint's body type. Four overloads that take no
 * Context instead call ApiHelper.getApiService() directly and return the service method's own
 * result, with no NetworkCall wrapping. The repository keeps no fields of its own. Only
 * notificationList reads shared state, the stored user id.
 */
package com.quadenor.repositorty

import android.content.Context

import com.quadenor.api.ApiHelper
import com.quadenor.api.BaseResponse
import com.quadenor.api.NetworkCall
import com.quadenor.data.model.BidListResponse
import com.quadenor.data.model.BookingListResponse
import com.quadenor.data.model.DashboardResponse
import com.quadenor.data.model.FromCityModel
import com.quadenor.data.model.GetCityResponse
import com.quadenor.data.model.GetPriceHomemoveResponse
import com.quadenor.data.model.GetPriceOfficeMove
import com.quadenor.data.model.HelpAndSupportResponse
import com.quadenor.data.model.LoginResponse
import com.quadenor.data.model.NotificationListResponse
import com.quadenor.data.model.OtpResponse
import com.quadenor.data.model.StoreHomeMoveResponse
import com.quadenor.data.model.TermsAndConditionsResponse
import com.quadenor.data.model.ToCityModel
import com.quadenor.data.model.UserDetails
import com.quadenor.data.model.VillaSizeResponse
import com.quadenor.data.requestData.CrossBordersParams
import com.quadenor.data.requestData.DeliverAnItemSubmit
import com.quadenor.data.requestData.LoginParams
import com.quadenor.data.requestData.MoovingGoodsParams
import com.quadenor.data.requestData.OfficeMoveParams
import com.quadenor.data.requestData.OnlinePaymentParams
import com.quadenor.data.requestData.OtpParams
import com.quadenor.data.requestData.RegisterParams
import com.quadenor.data.requestData.RentATruckParams
import com.quadenor.data.requestData.StoreHomeMoveParams
import com.quadenor.data.requestData.StoreOfficeMoveParams
import com.quadenor.data.requestData.TowTruckParams
import com.quadenor.util.PreferenceHelper

import okhttp3.MultipartBody

/**
 * Each call fetches the service from ApiHelper afresh and holds no state; all methods suspend, so
 * call them from a coroutine.
 *
 * The class holds no state. Every method builds a lambda over ApiHelper.apiService and hands it to
 * ApiHelper.safeApiCall with the toast flag set to true. Instances are therefore interchangeable,
 * and each result is a NetworkCall wrapping a BaseResponse of the typed body.
 */
class MainRepository {



    /**
     * Returns the service result directly, so any exception thrown by the call propagates to the
     * caller instead of passing through safeApiCall. The Context overload of storeTowTruck further
     * down is the wrapped form of the same request.
     */
    suspend fun storeTowTruck(params: TowTruckParams) =
        ApiHelper.getApiService().storeTowTruck(params)

    /**
     * Kotlin picks this overload when no Context is passed. It reaches storeHomeMove just as the
     * wrapped submitHomeMove does, only without the NetworkCall wrapper.
     */
    suspend fun submitHomeMove(params: StoreHomeMoveParams) =
        ApiHelper.getApiService().storeHomeMove(params)

    /**
     * Sends the multipart body unchanged, and its return type is whatever the service declares.
     * The Context overload instead fixes the result to BaseResponse<UserDetails>.
     */
    suspend fun updateProfile(body: MultipartBody) =
        ApiHelper.getApiService().updateProfile(body)


    /**
     * Both verifyOtp overloads end in validateOtp. Passing a Context or not decides whether the
     * caller gets the raw result or a NetworkCall.
     */
    suspend fun verifyOtp(params: OtpParams) =
        ApiHelper.getApiService().validateOtp(params)


    /**
     * This is the pattern for every wrapped method below. The service is reached only through the
     * lambda handed to safeApiCall, never called directly, and this class always passes the toast
     * flag as true.
     */
    suspend fun loginApi(context: Context, params: LoginParams) : NetworkCall<BaseResponse<LoginResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.loginApi(params) }
        )
    }

    suspend fun verifyOtp(context: Context, params: OtpParams) : NetworkCall<BaseResponse<OtpResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.validateOtp(params) }
        )
    }

    /**
     * The body is typed Any?, so callers can rely only on the BaseResponse envelope fields such as
     * errorcode and error, not on a typed payload.
     */
    suspend fun registerUser(context: Context,params: RegisterParams) : NetworkCall<BaseResponse<Any?>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.registerUser(params) }
        )
    }

    /**
     * This city list is decoded as a single GetCityResponse object, while getcityListAll and the
     * cross-border lists return plain lists of city models.
     */
    suspend fun getcityListDeliverAnItem(context: Context) : NetworkCall<BaseResponse<GetCityResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.getcityListDeliverAnItem() }
        )
    }

    /**
     * Pricing and the wrapped submitHomeMove take the same StoreHomeMoveParams type. One filled-in
     * params object can therefore be priced first and then submitted unchanged.
     */
    suspend fun getHomeMovePrice(context: Context,params: StoreHomeMoveParams) : NetworkCall<BaseResponse<GetPriceHomemoveResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.getvillaPriceHomeMove(params) }
        )
    }

    suspend fun submitHomeMove(context: Context,params: StoreHomeMoveParams) : NetworkCall<BaseResponse<StoreHomeMoveResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.storeHomeMove(params) }
        )
    }

    /**
     * Takes StoreOfficeMoveParams and returns GetPriceOfficeMove. In contrast, getOfficeMovePrice
     * further down takes OfficeMoveParams, returns GetPriceHomemoveResponse and reaches a
     * different service method.
     */
    suspend fun getPriceOfficeMove(context: Context,params: StoreOfficeMoveParams) : NetworkCall<BaseResponse<GetPriceOfficeMove>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.getdeskPriceOfficeMove(params) }
        )
    }

    /**
     * Villa sizes, office desk sizes, brands, models and the truck-type lists are all decoded as
     * lists of VillaSizeResponse items.
     */
    suspend fun getVillaSize(context: Context) : NetworkCall<BaseResponse<List<VillaSizeResponse>>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.getVillaSize() }
        )
    }

    /**
     * Pricing and storing a delivered item both take DeliverAnItemSubmit. Pricing returns
     * GetPriceHomemoveResponse and storing returns StoreHomeMoveResponse, the same pair most price
     * and store flows in this class use.
     */
    suspend fun getPriceDeliverAnItem(context: Context,params: DeliverAnItemSubmit) : NetworkCall<BaseResponse<GetPriceHomemoveResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.getPriceDeliverAnItem(params) }
        )
    }

    suspend fun storeDeliverAnItem(context: Context,params: DeliverAnItemSubmit) : NetworkCall<BaseResponse<StoreHomeMoveResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.storeDeliverAnItem(params) }
        )
    }

    suspend fun getOfficeMovePrice(context: Context,params: OfficeMoveParams) : NetworkCall<BaseResponse<GetPriceHomemoveResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.getOfficeMovePrice(params) }
        )
    }

    suspend fun storeOfficeMove(context: Context,params: OfficeMoveParams) : NetworkCall<BaseResponse<StoreHomeMoveResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.storeOfficeMove(params) }
        )
    }

    /**
     * Takes no request parameters, and the body is a single DashboardResponse rather than a list.
     */
    suspend fun dashboard(context: Context) : NetworkCall<BaseResponse<DashboardResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.dashboard() }
        )
    }

    suspend fun getofficeDeskSize(context: Context) : NetworkCall<BaseResponse<List<VillaSizeResponse>>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.getofficeDeskSize() }
        )
    }

    suspend fun bookingList(context: Context) : NetworkCall<BaseResponse<List<BookingListResponse>>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.bookingList() }
        )
    }

    /**
     * serviceId is passed straight to the service, and nothing here checks it for blank or
     * malformed values.
     */
    suspend fun cancelBooking(context: Context,serviceId: String) : NetworkCall<BaseResponse<Any?>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.cancelBooking(serviceId) }
        )
    }

    suspend fun getbrandList(context: Context) : NetworkCall<BaseResponse<List<VillaSizeResponse>>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.getbrandList() }
        )
    }

    /**
     * brand_id is forwarded unchanged. The models come back as the same VillaSizeResponse items as
     * the brand list.
     */
    suspend fun getmodelList(context: Context,brand_id: String) : NetworkCall<BaseResponse<List<VillaSizeResponse>>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.getmodelList(brand_id) }
        )
    }

    /**
     * Takes the same TowTruckParams as storeTowTruck, so a priced request can be stored without
     * rebuilding its params.
     */
    suspend fun getTruckPriceTowTruck(context: Context,params: TowTruckParams) : NetworkCall<BaseResponse<GetPriceHomemoveResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.getTruckPriceTowTruck(params) }
        )
    }

    suspend fun storeTowTruck(context: Context,params: TowTruckParams) : NetworkCall<BaseResponse<StoreHomeMoveResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.storeTowTruck(params) }
        )
    }

    /**
     * fromCityId is forwarded as given. The to-city items here are ToCityModel, unlike the
     * cross-border to-city list.
     */
    suspend fun getTocityDeliveranItem(context: Context,fromCityId: String) : NetworkCall<BaseResponse<List<ToCityModel>>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.getTocityDeliveranItem(fromCityId) }
        )
    }

    suspend fun getgoodsPriceMovingGoods(context: Context,params: MoovingGoodsParams) : NetworkCall<BaseResponse<GetPriceHomemoveResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.getgoodsPriceMovingGoods(params) }
        )
    }

    /**
     * Pairs with getgoodsPriceMovingGoods, which takes the same MoovingGoodsParams.
     */
    suspend fun storeMovingGoods(context: Context,params: MoovingGoodsParams) : NetworkCall<BaseResponse<StoreHomeMoveResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.storeMovingGoods(params) }
        )
    }

    suspend fun gettruckTypesListMovingGoods(context: Context) : NetworkCall<BaseResponse<List<VillaSizeResponse>>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.gettruckTypesListMovingGoods() }
        )
    }

    /**
     * Pairs with storeRentATruck, and both take RentATruckParams.
     */
    suspend fun gettruckPriceRentATruck(context: Context,params: RentATruckParams) : NetworkCall<BaseResponse<GetPriceHomemoveResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.gettruckPriceRentATruck(params) }
        )
    }

    suspend fun storeRentATruck(context: Context,params: RentATruckParams) : NetworkCall<BaseResponse<StoreHomeMoveResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.storeRentATruck(params) }
        )
    }

    suspend fun gettruckTypesListRentATruck(context: Context) : NetworkCall<BaseResponse<List<VillaSizeResponse>>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.gettruckTypesListRentATruck() }
        )
    }

    /**
     * Returns every city as FromCityModel items, with no origin filter argument.
     */
    suspend fun getcityListAll(context: Context) : NetworkCall<BaseResponse<List<FromCityModel>>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.getcityListAll() }
        )
    }

    suspend fun gettruckTypeListAll(context: Context) : NetworkCall<BaseResponse<List<VillaSizeResponse>>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.gettruckTypeListAll() }
        )
    }

    /**
     * Returns the same StoreHomeMoveResponse type as the other store calls, so callers can treat
     * the stored result alike.
     */
    suspend fun storeCrossBorder(context: Context,params: CrossBordersParams) : NetworkCall<BaseResponse<StoreHomeMoveResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.storeCrossBorder(params) }
        )
    }

    suspend fun getBiddingList(context: Context) : NetworkCall<BaseResponse<List<BidListResponse>>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.biddingList() }
        )
    }

    /**
     * serviceId and respondId may be null and are passed through as is. status and paymentMethod
     * go out as raw Ints with no range check in this method.
     */
    suspend fun statusUpdateBid(context: Context,serviceId: String?,respondId: String?,status: Int,paymentMethod: Int) : NetworkCall<BaseResponse<StoreHomeMoveResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.statusUpdateBid(serviceId,respondId,status,paymentMethod) }
        )
    }

    /**
     * This overload wraps the same updateProfile request and types the body as UserDetails.
     */
    suspend fun updateProfile(context: Context,params: MultipartBody) : NetworkCall<BaseResponse<UserDetails>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.updateProfile(params) }
        )
    }

    suspend fun gettermsAndConditions(context: Context) : NetworkCall<BaseResponse<TermsAndConditionsResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.gettermsAndConditions() }
        )
    }

    suspend fun getprivacyPolicy(context: Context) : NetworkCall<BaseResponse<TermsAndConditionsResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.getprivacyPolicy() }
        )
    }

    suspend fun gethelpAndSupport(context: Context) : NetworkCall<BaseResponse<HelpAndSupportResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.gethelpAndSupport() }
        )
    }

    suspend fun getabout(context: Context) : NetworkCall<BaseResponse<TermsAndConditionsResponse>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.getabout() }
        )
    }

    suspend fun getfromcityListCrossBorder(context: Context) : NetworkCall<BaseResponse<List<FromCityModel>>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.getfromcityListCrossBorder() }
        )
    }

    /**
     * fromCityId is forwarded unchanged as the only argument, and the result is typed as FromCityModel
     * like the from-city list.
     */
    suspend fun gettocityListCrossBorder(context: Context,fromCityId: String) : NetworkCall<BaseResponse<List<FromCityModel>>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.gettocityListCrossBorder(fromCityId) }
        )
    }

    /**
     * The body is typed as non-null Any, unlike registerUser and cancelBooking, which use Any?.
     */
    suspend fun redirectOnlinePayment(context: Context,params: OnlinePaymentParams) : NetworkCall<BaseResponse<Any>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.redirectOnlinePayment(params) }
        )
    }

    /**
     * The user id is read from PreferenceHelper under the key USER_ID only when safeApiCall runs
     * the lambda, so it reflects whatever is stored at that moment. The same Context serves both
     * that read and safeApiCall.
     */
    suspend fun notificationList(context: Context) : NetworkCall<BaseResponse<List<NotificationListResponse>>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.notificationList(PreferenceHelper.with(context).getString("USER_ID")) }
        )
    }

    /**
     * Unlike notificationList, this method does not read the stored id, so the caller must supply
     * userId itself.
     */
    suspend fun logout(context: Context,userId: String) : NetworkCall<BaseResponse<Any>> {
        return ApiHelper.safeApiCall(
            isShowToastMessage = true,
            context = context,
            call = { ApiHelper.apiService.logout(userId) }
        )
    }
}
