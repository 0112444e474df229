/*
 * Exposes repository operations to the UI as LiveData, with one method per operation. Each method
 * wraps a single repository call in a liveData builder on the IO dispatcher, so the call runs off
 * the main thread and its result is emitted once. Every method uses the same repository instance
 * and passes the caller's Context and arguments through unchanged. Each call returns a new
 * LiveData, and the repository call starts only when that LiveData gains an active observer.
 */
package lorsabex.appn.quadenor.data.viewModel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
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
import com.quadenor.repositorty.MainRepository
import kotlinx.coroutines.Dispatchers
import okhttp3.MultipartBody

class MainViewModel : ViewModel() {

    /**
     * Created once with the ViewModel and used by every method, so it lives as long as the
     * ViewModel, including across configuration changes.
     */
    private val mainRepo =MainRepository()

    /**
     * Each call builds a separate LiveData and makes a separate repository call, so observe the
     * returned object rather than calling again on every resume. If the last observer leaves
     * before the block finishes, the block is cancelled after a timeout and restarts when an
     * observer returns; once it has emitted, it does not run again.
     */
    fun login(context: Context, params: LoginParams) = liveData(Dispatchers.IO)
    {
        // The block captures the Context and holds it until the repository call returns; the
        // ViewModel never stores it.
        emit(mainRepo.loginApi(context,params))
    }

    fun verifyOtp(context: Context, params: OtpParams) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.verifyOtp(context,params))
    }

    fun registerUser(context: Context, params: RegisterParams) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.registerUser(context,params))
    }

    fun getcityListDeliverAnItem(context: Context) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.getcityListDeliverAnItem(context))
    }
    /**
     * Uses the same params type as submitHomeMove, so one StoreHomeMoveParams instance can serve
     * both the price query and the submission.
     */
    fun getHomeMovePrice(context: Context, params: StoreHomeMoveParams) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.getHomeMovePrice(context, params))
    }

    fun submitHomeMove(context: Context, params: StoreHomeMoveParams) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.submitHomeMove(context, params))
    }

    /**
     * Differs from getOfficeMovePrice below in its params type (StoreOfficeMoveParams rather than
     * OfficeMoveParams) and in the repository method it calls, so choose the one that matches the
     * params the screen builds.
     */
    fun getPriceOfficeMove(context: Context, params: StoreOfficeMoveParams) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.getPriceOfficeMove(context, params))
    }

    fun getVillaSize(context: Context) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.getVillaSize(context))
    }

    /**
     * Calls repository method getPriceDeliverAnItem, whose name does not match this method's name;
     * it shares DeliverAnItemSubmit with storeDeliverAnItem.
     */
    fun getdeliveranitemPrice(context: Context, params: DeliverAnItemSubmit) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.getPriceDeliverAnItem(context, params))
    }

    fun storeDeliverAnItem(context: Context, params: DeliverAnItemSubmit) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.storeDeliverAnItem(context, params))
    }

    fun getOfficeMovePrice(context: Context, params: OfficeMoveParams) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.getOfficeMovePrice(context, params))
    }

    fun storeOfficeMove(context: Context, params: OfficeMoveParams) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.storeOfficeMove(context, params))
    }

    fun dashboard(context: Context) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.dashboard(context))
    }

    fun getofficeDeskSize(context: Context) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.getofficeDeskSize(context))
    }

    fun bookingList(context: Context) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.bookingList(context))
    }

    fun cancelBooking(context: Context,serviceId:String) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.cancelBooking(context,serviceId))
    }

    fun getbrandList(context: Context) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.getbrandList(context))
    }

    fun getmodelList(context: Context,brand_id:String) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.getmodelList(context,brand_id))
    }

    fun getTruckPriceTowTruck(context: Context, params: TowTruckParams) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.getTruckPriceTowTruck(context, params))
    }

    fun storeTowTruck(context: Context, params: TowTruckParams) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.storeTowTruck(context, params))
    }

    /**
     * fromCityId is passed straight through to the repository.
     */
    fun getTocityDeliveranItem(context: Context, fromCityId: String) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.getTocityDeliveranItem(context, fromCityId))
    }

    fun getgoodsPriceMovingGoods(context: Context, params: MoovingGoodsParams) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.getgoodsPriceMovingGoods(context, params))
    }

    fun storeMovingGoods(context: Context, params: MoovingGoodsParams) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.storeMovingGoods(context, params))
    }

    fun gettruckTypesListMovingGoods(context: Context) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.gettruckTypesListMovingGoods(context))
    }

    fun gettruckPriceRentATruck(context: Context, params: RentATruckParams) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.gettruckPriceRentATruck(context, params))
    }

    fun storeRentATruck(context: Context, params: RentATruckParams) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.storeRentATruck(context, params))
    }

    fun gettruckTypesListRentATruck(context: Context) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.gettruckTypesListRentATruck(context))
    }

    fun getcityListAll(context: Context) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.getcityListAll(context))
    }

    fun gettruckTypeListAll(context: Context) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.gettruckTypeListAll(context))
    }

    fun storeCrossBorder(context: Context, params: CrossBordersParams) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.storeCrossBorder(context, params))
    }

    fun getBiddingList(context: Context) = liveData(Dispatchers.IO)
    {
        emit(mainRepo.getBiddingList(context))
    }

    /**
     * serviceId and respondId may be null and are forwarded as null, so any null handling lies in
     * the repository; status and paymentMethod pass through as plain Ints with no range check
     * here.
     */
    fun statusUpdateBid(context: Context,serviceId:String?,respondId:String?,status:Int,paymentMethod:Int)=liveData(Dispatchers.IO)
    {
        emit(mainRepo.statusUpdateBid(context,serviceId,respondId,status,paymentMethod))
    }

    /**
     * Takes a fully built MultipartBody, so the caller must assemble every part before calling;
     * nothing here adds or changes parts.
     */
    fun updateProfile(context: Context,params: MultipartBody)=liveData(Dispatchers.IO)
    {
        emit(mainRepo.updateProfile(context,params))
    }

    fun gethelpAndSupport(context: Context)=liveData(Dispatchers.IO)
    {
        emit(mainRepo.gethelpAndSupport(context))
    }

    fun gettermsAndConditions(context: Context)=liveData(Dispatchers.IO)
    {
        emit(mainRepo.gettermsAndConditions(context))
    }

    fun getprivacyPolicy(context: Context)=liveData(Dispatchers.IO)
    {
        emit(mainRepo.getprivacyPolicy(context))
    }

    fun getabout(context: Context)=liveData(Dispatchers.IO)
    {
        emit(mainRepo.getabout(context))
    }

    /**
     * Needs a cityId, unlike getfromcityListCrossBorder below, which takes only a Context.
     */
    fun gettocityListCrossBorder(context: Context, cityId:String)=liveData(Dispatchers.IO)
    {
        emit(mainRepo.gettocityListCrossBorder(context,cityId))
    }

    fun getfromcityListCrossBorder(context: Context)=liveData(Dispatchers.IO)
    {
        emit(mainRepo.getfromcityListCrossBorder(context))
    }

    /**
     * Whatever the repository returns is emitted once, and there is no retry here.
     */
    fun redirectOnlinePayment(context: Context, params:OnlinePaymentParams)=liveData(Dispatchers.IO)
    {
        emit(mainRepo.redirectOnlinePayment(context,params))
    }

    fun notificationList(context: Context)=liveData(Dispatchers.IO)
    {
        emit(mainRepo.notificationList(context))
    }

    /**
     * Nothing in this ViewModel is cleared on logout, so any local session cleanup must happen in
     * the caller or the repository.
     */
    fun logout(context: Context,userId:String)=liveData(Dispatchers.IO)
    {
        emit(mainRepo.logout(context,userId))
    }

}
