/*
 * Collects a goods-moving request and submits it. onCreate shows an introduction dialog.
 * Confirming it while logged in loads truck types and from-cities into spinners, and each spinner
 * writes into the shared params object. Picking a from-city loads its to-cities, and the two
 * address pickers in SaveAddressActivity fill the from and to fields. getPrice runs when a truck
 * type is chosen or a to-address comes back, and it stores the allowed price range in minAmount
 * and maxAmount. Continue runs valid, which checks the form against that range, and then
 * submitItemApi, which opens MyBidActivity on success.
 */
package com.quadenor.ui.moving_goods

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quadenor.BaseActivity
import com.quadenor.R
import com.quadenor.api.BaseResponse
import com.quadenor.api.NetworkCall
import com.quadenor.data.model.FromCityModel
import com.quadenor.data.model.GetCityResponse
import com.quadenor.data.model.GetPriceHomemoveResponse
import com.quadenor.data.model.StoreHomeMoveResponse
import com.quadenor.data.model.ToCityModel
import com.quadenor.data.model.VillaSizeResponse
import com.quadenor.data.requestData.MoovingGoodsParams
import com.quadenor.databinding.ActivityMoovingGoodsIndividualBinding
import com.quadenor.ui.address.SaveAddressActivity
import com.quadenor.ui.myBid.MyBidActivity
import com.quadenor.util.LocaleHelper
import com.bumptech.glide.Glide
import lorsabex.appn.quadenor.data.viewModel.MainViewModel

class MoovingGoodsIndividual : BaseActivity() {
    lateinit var viewModel: MainViewModel
    lateinit var binding : ActivityMoovingGoodsIndividualBinding
    /**
     * The single request object for the screen. Spinner listeners, onActivityResult, getPrice and
     * valid all write into it, and it is sent whole to both the price call and the store call.
     */
    private val params = MoovingGoodsParams()
    /**
     * Request codes tell the two address-picker results apart in onActivityResult, so the two
     * values must stay different.
     */
    var FROMCITY_CODE = 111
    var TOCITY_CODE = 222
    /**
     * Set in onCreate only for en, ar and ku; for any other stored language it stays null.
     */
    var res : Resources? = null
    var context : Context? = null
    /**
     * The bounds stay 0 until a price response with an amount other than "0" arrives. Until then
     * valid compares against 0, so any maximum above 0 is rejected.
     */
    var maxAmount : Float = 0F
    var minAmount : Float = 0F
    /**
     * Spinner positions index straight into these lists, so each list must hold the same entries,
     * in the same order, as the labels built from it.
     */
    private var toCityArray: ArrayList<ToCityModel> = ArrayList()
    private var fromCityArray: ArrayList<FromCityModel> = ArrayList()
    private var truckType: ArrayList<VillaSizeResponse> = ArrayList()

    /**
     * Wraps the base context through LocaleHelper so that resources follow the stored language
     * before onCreate runs.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMoovingGoodsIndividualBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        // The dialog is shown before viewModel is assigned. This works because its button can only
        // be tapped after onCreate returns, when viewModel is already set.
        showDialog()
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        // Each matching language sets the locale and layout direction: left-to-right for en,
        // right-to-left for ar and ku. Any other language leaves the default direction.
        if (LocaleHelper.getLanguage(this).equals("en", ignoreCase = true)) {
            context = LocaleHelper.setLocale(this, "en")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        } else if (LocaleHelper.getLanguage(this).equals("ar", ignoreCase = true)) {
            context = LocaleHelper.setLocale(this, "ar")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else if (LocaleHelper.getLanguage(this).equals("ku", ignoreCase = true)) {
            context = LocaleHelper.setLocale(this, "ku")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
        binding.apply {
            // Passes the current from values to the picker so it can show them. The result comes
            // back to onActivityResult under FROMCITY_CODE.
            fromLocation.setOnClickListener {
                startActivityForResult(
                    Intent(this@MoovingGoodsIndividual,SaveAddressActivity::class.java)
                        .putExtra("FROM","FROM_LOCATION")
                        .putExtra("Latitude",params.from_lat)
                        .putExtra("Longitude",params.from_long)
                        .putExtra("Home",params.from_house)
                        .putExtra("Landmark",params.from_landmark)
                    ,FROMCITY_CODE)

            }

            toLocation.setOnClickListener {
                // The to picker is blocked until the from label has text, and that label is set
                // only when a from result returns.
                if(fromLocation.text==null|| fromLocation.text.isEmpty()){
                    Toast.makeText(this@MoovingGoodsIndividual, getString(R.string.please_select_from_location), Toast.LENGTH_SHORT).show()
                }else{
                    // Sends the "FROM_LOCATION" tag with the current to values and empty Name and
                    // PhoneNo. The result comes back under TOCITY_CODE.
                    startActivityForResult(
                        Intent(this@MoovingGoodsIndividual,SaveAddressActivity::class.java)
                            .putExtra("FROM","FROM_LOCATION")
                            .putExtra("Latitude",params.to_lat)
                            .putExtra("Longitude",params.to_long)
                            .putExtra("Home",params.to_house)
                            .putExtra("Landmark",params.to_landmark)
                            .putExtra("Name","")
                            .putExtra("PhoneNo","")
                        ,TOCITY_CODE)
                }

            }
            back.setOnClickListener {
                finish()
            }
            // valid both checks the form and copies the typed prices into params, so it must run
            // before submitItemApi.
            continueTv.setOnClickListener {
                if (valid()) {
                    submitItemApi()
                }

            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must either close it, which finishes the
     * activity, or continue.
     */
    private fun showDialog(){
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.introduction_popup)

        val btnYes = dialog.findViewById(R.id.continueBtn) as TextView
        val title = dialog.findViewById(R.id.title) as TextView
        title.text=resources.getText(R.string.moving_goods)
        val description = dialog.findViewById(R.id.description) as TextView
        description.text=resources.getText(R.string.with_our_wide_range_of_moving_vehicles_you_can_have_your_goods_picked_up_and_delivered_safe)
        val close = dialog.findViewById(R.id.close) as ImageView
        val image= dialog.findViewById(R.id.contentImage) as ImageView
        // Glide loads the drawable resource into the dialog's image view.
        Glide.with(this).load(resources.getDrawable(R.drawable.res_group_8567)).into(image)
        close.setOnClickListener {
            finish()
            dialog.dismiss()
        }

        btnYes.setOnClickListener {
            // Data loads only for a logged-in user. Otherwise the login dialog is shown and this
            // dialog stays open, so the button can be tapped again.
            if(isLoggedIn()){
                getTruckType()
                getCityApi()
                dialog.dismiss()
            }else{
                showLoginDialog()
            }

        }


        dialog.show()
    }

    /**
     * Labels are built from the list passed in, and a null entry becomes the text "null". The
     * listener reads toCityArray, so the caller must pass the same contents it just put into
     * toCityArray.
     */
    private fun toSpinnerDialogue(toCity: List<ToCityModel?>?){
        val items = ArrayList<String>()
        if (toCity != null) {
            for (data in toCity) {
                items.add(data?.cityName.toString())
            }
        }
        Log.e("sizeesp1=", items.size.toString())
        val adapter = applicationContext?.let { ArrayAdapter(it, R.layout.layout_spinner_item, items) }
        binding.spinner2?.adapter = adapter
        // A spinner usually reports its initial selection as well, so the first city can become
        // to_city_id without a tap.
        binding.spinner2?.setSelection(0)
        binding.spinner2.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, rowId: Long) {
                Log.e("gg", "hhh")
                val cityId = toCityArray[position].cityId
                params.to_city_id=cityId.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Builds the from-city labels. Selecting one stores its id and then loads that city's
     * to-cities.
     */
    private fun fromSpinnerDialogue(fromCity: List<FromCityModel?>?){
            val items = ArrayList<String>()
            if (fromCity != null) {
                for (data in fromCity) {
                    items.add(data?.cityName.toString())
                }
            }
            val adapter = applicationContext?.let { ArrayAdapter(it, R.layout.layout_spinner_item, items) }
            binding.spinner?.adapter = adapter
            binding.spinner?.setSelection(0)
            binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, rowId: Long) {
                Log.e("gg", "hhh")
                val cityId = fromCityArray[position].cityId
                // from_city_id must be set before getToCity runs, because getToCity's observer
                // drops any answer whose fromId no longer equals it. For example, picking city 5
                // and then city 7 before the first reply arrives means the reply for 5 is ignored.
                params.from_city_id=cityId.toString()
                getToCity(cityId.toString())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}

        }
    }

    /**
     * Each label has the form "name (type)". For example, name "Small" and type "Pickup" give
     * "Small (Pickup)".
     */
    private fun truckTypeSpinnerDialogue(){
            val items = ArrayList<String>()
                for (data in truckType) {
                    items.add("${data.name} (${data.type})")
                }
            val adapter = applicationContext?.let { ArrayAdapter(it, R.layout.layout_spinner_item, items) }
            binding.size?.adapter = adapter
            binding.size?.setSelection(0)
            binding.size.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, rowId: Long) {
                Log.e("gg", "hhh")
                val truckTypeId = truckType[position].id
                // A truck type is the only input validatePriceParams needs, so every selection
                // here triggers a new price request.
                params.truck_type_id=truckTypeId
                getPrice()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}

        }
    }

    /**
     * On errorcode 0 the from-cities are appended without clearing the list, and the from spinner
     * is filled. Other error codes are ignored with no message. The !! throws if data or fromCity
     * is null.
     */
    private fun getCityApi(){
        viewModel.getcityListDeliverAnItem(this).observe(this, object :
            Observer<NetworkCall<BaseResponse<GetCityResponse>>> {
            override fun onChanged(it: NetworkCall<BaseResponse<GetCityResponse>>) {
                if (it is NetworkCall.Success) {
                    when(it.response.errorcode){
                        0 -> {
                            it.response.data?.fromCity!!.let { it1 -> fromCityArray.addAll(it1) }
                            fromSpinnerDialogue(it.response.data?.fromCity)
                        }

                    }
                }
            }
        })
    }

    private fun getToCity(fromId: String){
        // Each call adds a new observer on the LiveData that the view model returns for this
        // from-city.
        viewModel.getTocityDeliveranItem(this,fromId).observe(this, object :
            Observer<NetworkCall<BaseResponse<List<ToCityModel>>>> {
            override fun onChanged(it: NetworkCall<BaseResponse<List<ToCityModel>>>) {
                // An answer for a from-city that is no longer selected is dropped.
                if (fromId != params.from_city_id) return
                if (it is NetworkCall.Success) {
                    when(it.response.errorcode){
                        0 -> {
                                // When errorcode is 0, data must be non-null, otherwise the !!
                                // throws. Clearing here means a new from-city's results replace
                                // the previous list instead of being appended to it.
                                toCityArray.clear()
                                it.response.data!!.let { it1 -> toCityArray.addAll(it1) }
                                toSpinnerDialogue(it.response.data)
                        }

                        else-> {
                            // A non-zero errorcode shows the server's error text and leaves the
                            // to-city spinner as it was.
                            Toast.makeText(this@MoovingGoodsIndividual, it.response.error, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })
    }

    private fun getTruckType(){
        // Clearing before the request makes the response replace any earlier truck types instead
        // of being added to them.
        truckType.clear()
        viewModel.gettruckTypesListMovingGoods(this).observe(this, object :
            Observer<NetworkCall<BaseResponse<List<VillaSizeResponse>>>> {
            override fun onChanged(it: NetworkCall<BaseResponse<List<VillaSizeResponse>>>) {
                if (it is NetworkCall.Success) {
                    when(it.response.errorcode){
                        0 -> {
                            it.response.data!!.let { it1 -> truckType.addAll(it1) }
                            truckTypeSpinnerDialogue()
                        }

                        else -> {
                            Toast.makeText(this@MoovingGoodsIndividual, it.response.error, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })
    }

    /**
     * Only RESULT_OK results change params, so a cancelled picker leaves the previous address in
     * place. If data is null, every field is set to null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode== Activity.RESULT_OK && requestCode==FROMCITY_CODE) {
            params.from_address=data?.getStringExtra("FROM_ADDRESS")
            params.from_lat=data?.getStringExtra("FROM_LATITUDE")
            params.from_long=data?.getStringExtra("FROM_LONGITUDE")
            params.from_landmark=data?.getStringExtra("FROM_LANDMARK")
            params.from_house=data?.getStringExtra("FROM_HOUSE")
            binding.fromLocation.text = data?.getStringExtra("FROM_ADDRESS")
        }else if (resultCode== Activity.RESULT_OK && requestCode==TOCITY_CODE){
            // The to result is read from the same "FROM_" extra keys as the from result.
            params.to_address=data?.getStringExtra("FROM_ADDRESS")
            params.to_lat=data?.getStringExtra("FROM_LATITUDE")
            params.to_long=data?.getStringExtra("FROM_LONGITUDE")
            params.to_landmark=data?.getStringExtra("FROM_LANDMARK")
            params.to_house=data?.getStringExtra("FROM_HOUSE")
            binding.toLocation.text = data?.getStringExtra("FROM_ADDRESS")
            // Fetches a new price for the new destination. The request is skipped while no truck
            // type is chosen.
            getPrice()
        }

    }

    /**
     * On errorcode 0 it shows the response text, opens MyBidActivity with From set to "booking",
     * and finishes this screen so Back does not return to the filled form. Any other code only
     * shows the error.
     */
    private fun submitItemApi(){
        viewModel.storeMovingGoods(this, params).observe(this, object :
            Observer<NetworkCall<BaseResponse<StoreHomeMoveResponse>>> {
            override fun onChanged(it: NetworkCall<BaseResponse<StoreHomeMoveResponse>>) {
                if (it is NetworkCall.Success) {
                    when(it.response.errorcode){
                        0 -> {
                            Toast.makeText(this@MoovingGoodsIndividual, it.response.error.toString(), Toast.LENGTH_SHORT).show()
                            startActivity(Intent(this@MoovingGoodsIndividual,MyBidActivity::class.java)
                                    .putExtra("From","booking")
                                )
                                finish()
                        }
                        else -> {
                            Toast.makeText(this@MoovingGoodsIndividual, it.response.error.toString(), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends params as they are, so a price can be requested before both addresses are picked; what
     * it returns then is up to the server.
     */
    private fun getPrice() {
        Log.e("lll", "lll")
        if (validatePriceParams()) {
            Log.e("444", "rr")
            viewModel.getgoodsPriceMovingGoods(this, params)
                .observe(this, object :
                    Observer<NetworkCall<BaseResponse<GetPriceHomemoveResponse>>> {
                    override fun onChanged(it: NetworkCall<BaseResponse<GetPriceHomemoveResponse>>) {
                        if (it is NetworkCall.Success) {
                            when (it.response.errorcode) {
                                0 -> {
                                    // The returned distance is shown and also saved to
                                    // params.distance, which valid requires before submitting.
                                    binding.distance.setText(it.response.data?.distance)
                                    params.distance=it.response.data?.distance
                                    // The range is updated only when the returned amount is not
                                    // "0". Otherwise the earlier bounds stay in force.
                                    if(it.response.data?.amount!="0"){
                                        binding.minPrice.setText(it.response.data?.minimum_amount.toString())
                                        binding.maxPrice.setText(it.response.data?.maximum_amount.toString())
                                        // The !! throws if either bound is null. The bounds are
                                        // Floats, so a range of 50 to 120 is shown as "50.0" and
                                        // "120.0".
                                        maxAmount = it.response.data?.maximum_amount!!
                                        minAmount=it.response.data?.minimum_amount!!
                                    }

                                }
                                else -> {
                                    Log.e("lll", "oooo")
                                    Toast.makeText(this@MoovingGoodsIndividual, it.response.error.toString(), Toast.LENGTH_SHORT).show()
                                }
                            }
                        }

                    }
                })
        }
    }

    /**
     * Checks only that a truck type is chosen, not the addresses.
     */
    private fun validatePriceParams(): Boolean {
        return  params.truck_type_id != null

    }

    /**
     * The checks run in order, and the first one that fails shows a toast and returns false.
     * paid_by 0 and payment_method 1 are written into params on every call. Example with bounds 50
     * and 120: entering 40 and 100 fails the minimum check, 60 and 60 fails the equality check,
     * and 60 and 100 passes.
     */
    private fun valid(): Boolean {
            // The trimmed label text is copied into params here, so params holds what the user
            // typed even when a later check fails.
            params.minimum_amount = binding.minPrice.text.toString().trim()
            params.maximum_amount = binding.maxPrice.text.toString().trim()
            params.paid_by = 0
            params.payment_method = 1
            if (params.from_address == null||params.from_address=="") {
                Toast.makeText(this@MoovingGoodsIndividual, "Please select from location", Toast.LENGTH_SHORT).show()
                return false
            } else if (params.to_address == null||params.to_address=="") {
                Toast.makeText(this@MoovingGoodsIndividual, getString(R.string.please_select_location), Toast.LENGTH_SHORT).show()
                return false
            }else if (params.distance == null) {
                Toast.makeText(this@MoovingGoodsIndividual, getString(R.string.please_enter_distance), Toast.LENGTH_SHORT).show()
                return false
            } else if (params.truck_type_id ==null) {
                Toast.makeText(this@MoovingGoodsIndividual, getString(R.string.please_select_truck_type), Toast.LENGTH_SHORT).show()
                return false
            }else if (params.minimum_amount?.toFloatOrNull() == null) {
                Toast.makeText(this@MoovingGoodsIndividual, getString(R.string.please_enter_minimum_amount), Toast.LENGTH_SHORT).show()
                return false
            }else if (params.maximum_amount?.toFloatOrNull() == null) {
                Toast.makeText(this@MoovingGoodsIndividual, getString(R.string.please_select_maximum_amount), Toast.LENGTH_SHORT).show()
                return false
            }
            else if (params.minimum_amount!!.toFloat() < minAmount) {
                Toast.makeText(this@MoovingGoodsIndividual, getString(R.string.minimum_amount_should_greater)+minAmount, Toast.LENGTH_SHORT).show()
                return false
            }
            else if (params.maximum_amount!!.toFloat() > maxAmount) {
                Toast.makeText(this@MoovingGoodsIndividual, getString(R.string.maximum_amount_should_less)+maxAmount, Toast.LENGTH_SHORT).show()
                return false
            }
            else if (params.minimum_amount!!.toFloat() > params.maximum_amount!!.toFloat()) {
                Toast.makeText(this@MoovingGoodsIndividual, getString(R.string.minimum_amount_should_less_maximum_amount), Toast.LENGTH_SHORT).show()
                return false
            }
            else if (params.minimum_amount!!.toFloat() == params.maximum_amount!!.toFloat()) {
                Toast.makeText(this@MoovingGoodsIndividual, getString(R.string.minimum_maximum_amount_should_not_equal), Toast.LENGTH_SHORT).show()
                return false
            }

            return true
            }

    /**
     * Hides the soft keyboard for the window this view is attached to; flag 0 sets no extra hide
     * conditions.
     */
    fun View.hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }


}
