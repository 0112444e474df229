/*
 * Declares the Retrofit endpoints the app calls, each as a suspend function whose relative path is
 * resolved against the Retrofit instance's base URL. Every reply is decoded into a BaseResponse
 * envelope whose data field holds the typed payload, wrapped in retrofit2.Response so the HTTP
 * status and headers stay visible. Input travels three ways: @Body objects serialized by the
 * converter, @Query values appended to the URL even on POST, and @FormUrlEncoded @Field pairs.
 * Home, office, deliver-an-item, rent-a-truck, moving-goods and tow-truck bookings each have a
 * price endpoint and a store endpoint that take the same params type.
 */
package com.quadenor.api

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
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Because each return type is Response, a non-2xx status comes back as a value rather than an
 * exception, so callers check isSuccessful before reading body; connection failures still throw
 * from the suspend call.
 */
interface ApiService {

    /**
     * Posts LoginParams to the resendOtp path and decodes the reply as LoginResponse; validateOtp
     * posts OtpParams to its own path and returns an OtpResponse.
     */
    @POST("user/resendOtp")
    suspend fun loginApi(
            @Body loginParams: LoginParams
    ): Response<BaseResponse<LoginResponse>>

    @POST("user/registerUser")
    suspend fun registerUser(
            @Body registerParams: RegisterParams
    ): Response<BaseResponse<Any>>

    @POST("user/validateOtp")
    suspend fun validateOtp(
            @Body otpParams: OtpParams
    ): Response<BaseResponse<OtpResponse>>

    @GET("user/dashboard")
    suspend fun dashboard(
    ): Response<BaseResponse<DashboardResponse>>

    /**
     * The brand, villa, truck-type and desk lists all decode into List<VillaSizeResponse>, so one
     * element type serves these lookups.
     */
    @GET("user/getbrandList")
    suspend fun getbrandList(
    ): Response<BaseResponse<List<VillaSizeResponse>>>

    @GET("user/getvillaListHomeMove")
    suspend fun getVillaSize(
    ): Response<BaseResponse<List<VillaSizeResponse>>>

    @GET("user/gettruckTypeListAll")
    suspend fun gettruckTypeListAll(
    ): Response<BaseResponse<List<VillaSizeResponse>>>

    @GET("user/getdeskListOfficeMove")
    suspend fun getofficeDeskSize(
    ): Response<BaseResponse<List<VillaSizeResponse>>>

    /**
     * Unlike the cross-border city lists, this payload is a single GetCityResponse, not a list.
     */
    @GET("user/getcityListDeliverAnItem")
    suspend fun getcityListDeliverAnItem(
    ): Response<BaseResponse<GetCityResponse>>

    @GET("user/getfromcityListCrossBorder")
    suspend fun getfromcityListCrossBorder(
    ): Response<BaseResponse<List<FromCityModel>>>

    /**
     * A POST with no body: from_city_id goes into the URL query string, so passing "5" requests
     * user/gettocityListCrossBorder?from_city_id=5.
     */
    @POST("user/gettocityListCrossBorder")
    suspend fun gettocityListCrossBorder(
            @Query("from_city_id") from_city_id: String
    ): Response<BaseResponse<List<FromCityModel>>>

    /**
     * brand_id travels in the query string, and the models come back in the same VillaSizeResponse
     * shape as the brands.
     */
    @POST("user/getmodelList")
    suspend fun getmodelList(
            @Query("brand_id") brand_id: String
    ): Response<BaseResponse<List<VillaSizeResponse>>>

    /**
     * Takes the same StoreHomeMoveParams as storeHomeMove, so one filled object can be quoted here
     * and then submitted there.
     */
    @POST("user/getvillaPriceHomeMove")
    suspend fun getvillaPriceHomeMove(
            @Body params: StoreHomeMoveParams
    ): Response<BaseResponse<GetPriceHomemoveResponse>>

    @POST("user/storeHomeMove")
    suspend fun storeHomeMove(
            @Body params: StoreHomeMoveParams
    ): Response<BaseResponse<StoreHomeMoveResponse>>

    @POST("user/redirectOnlinePayment")
    suspend fun redirectOnlinePayment(
            @Body params: OnlinePaymentParams
    ): Response<BaseResponse<Any>>

    @POST("user/storeOfficeMove")
    suspend fun storeOfficeMove(
            @Body params: OfficeMoveParams
    ): Response<BaseResponse<StoreHomeMoveResponse>>

    @FormUrlEncoded
    @POST("user/statusUpdateBid")
    suspend fun statusUpdateBid(
            @Field("service_id") serviceid: String?,
            @Field("respond_id") resondid: String?,
            @Field("status") status: Int,
            @Field("payment_method") paymentmethod: Int
    ): Response<BaseResponse<StoreHomeMoveResponse>>

    /**
     * The caller builds the whole multipart body, parts and boundary included, and Retrofit sends
     * it as given under the MultipartBody's own content type.
     */
    @POST("user/updateProfile")
    suspend fun updateProfile(
            @Body body: MultipartBody
    ): Response<BaseResponse<UserDetails>>

    @POST("user/getcityPriceDeliverAnItem")
    suspend fun getPriceDeliverAnItem(
            @Body params: DeliverAnItemSubmit
    ): Response<BaseResponse<GetPriceHomemoveResponse>>


    @POST("user/storeDeliverAnItem")
    suspend fun storeDeliverAnItem(
            @Body params: DeliverAnItemSubmit
    ): Response<BaseResponse<StoreHomeMoveResponse>>

    @POST("user/gettoCityListDeliverAnItem")
    suspend fun getTocityDeliveranItem(
            @Query("from_city_id") from_city_id: String
    ): Response<BaseResponse<List<ToCityModel>>>

    /**
     * This and getdeskPriceOfficeMove post to the same path; they differ only in the body type
     * sent and the type the reply is decoded into.
     */
    @POST("user/getdeskPriceOfficeMove")
    suspend fun getOfficeMovePrice(
            @Body params: OfficeMoveParams
    ): Response<BaseResponse<GetPriceHomemoveResponse>>

    @POST("user/getdeskPriceOfficeMove")
    suspend fun getdeskPriceOfficeMove(
            @Body params: StoreOfficeMoveParams
    ): Response<BaseResponse<GetPriceOfficeMove>>


    @GET("user/getcityListAll")
    suspend fun getcityListAll(
    ): Response<BaseResponse<List<FromCityModel>>>

    @GET("user/gettruckTypesListRentATruck")
    suspend fun gettruckTypesListRentATruck(
    ): Response<BaseResponse<List<VillaSizeResponse>>>


    @GET("user/gettruckTypesListMovingGoods")
    suspend fun gettruckTypesListMovingGoods(
    ): Response<BaseResponse<List<VillaSizeResponse>>>

    @POST("user/storeRentATruck")
    suspend fun storeRentATruck(
            @Body params: RentATruckParams
    ): Response<BaseResponse<StoreHomeMoveResponse>>

    @POST("user/storeTowTruck")
    suspend fun storeTowTruck(
            @Body params: TowTruckParams
    ): Response<BaseResponse<StoreHomeMoveResponse>>

    @POST("user/gettruckPriceRentATruck")
    suspend fun gettruckPriceRentATruck(
            @Body params: RentATruckParams
    ): Response<BaseResponse<GetPriceHomemoveResponse>>

    @POST("user/getgoodsPriceMovingGoods")
    suspend fun getgoodsPriceMovingGoods(
            @Body params: MoovingGoodsParams
    ): Response<BaseResponse<GetPriceHomemoveResponse>>

    @POST("user/storeMovingGoods")
    suspend fun storeMovingGoods(
            @Body params: MoovingGoodsParams
    ): Response<BaseResponse<StoreHomeMoveResponse>>

    @POST("user/getTruckPriceTowTruck")
    suspend fun getTruckPriceTowTruck(
            @Body params: TowTruckParams
    ): Response<BaseResponse<GetPriceHomemoveResponse>>

    @POST("user/storeCrossBorder")
    suspend fun storeCrossBorder(
            @Body params: CrossBordersParams
    ): Response<BaseResponse<StoreHomeMoveResponse>>

    @GET("user/bookingList")
    suspend fun bookingList(): Response<BaseResponse<List<BookingListResponse>>>

    @GET("user/biddingList")
    suspend fun biddingList(): Response<BaseResponse<List<BidListResponse>>>

    /**
     * userId goes in the query string here, whereas logout sends the same key as a form field.
     */
    @GET("user/notificationList")
    suspend fun notificationList(
            @Query("userId") userId:String): Response<BaseResponse<List<NotificationListResponse>>>


    @FormUrlEncoded
    @POST("user/logout")
    suspend fun logout(@Field("userId") id: String): Response<BaseResponse<Any>>

    /**
     * service_id is non-null here, unlike in statusUpdateBid, so the key is always present in the
     * form body.
     */
    @FormUrlEncoded
    @POST("user/cancelBooking")
    suspend fun cancelBooking(@Field("service_id") service_id: String): Response<BaseResponse<Any>>

    /**
     * About, privacy policy and terms share TermsAndConditionsResponse as payload, while help and
     * support decodes into its own type.
     */
    @GET("user/getabout")
    suspend fun getabout(
    ): Response<BaseResponse<TermsAndConditionsResponse>>

    @GET("user/getprivacyPolicy")
    suspend fun getprivacyPolicy(
    ): Response<BaseResponse<TermsAndConditionsResponse>>

    @GET("user/gettermsAndConditions")
    suspend fun gettermsAndConditions(
    ): Response<BaseResponse<TermsAndConditionsResponse>>

    @GET("user/gethelpAndSupport")
    suspend fun gethelpAndSupport(
    ): Response<BaseResponse<HelpAndSupportResponse>>

}
