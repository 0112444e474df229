/*
 * Runs the booking screen for towing one vehicle, collecting every choice into the shared
 * `parameter` request object before it is priced and stored. The flow starts with an intro dialog;
 * continuing while logged in loads the brand list, and picking a brand loads that brand's models.
 * The truck-type spinner and the two address screens each trigger a price request. The price
 * request only needs a truck type, while submitting needs both addresses, a returned distance,
 * brand, model and registration number. The "to" address can only be picked after the "from"
 * address has text.
 */
package com.quadenor.ui.tow_truck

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
import com.quadenor.data.model.GetPriceHomemoveResponse
import com.quadenor.data.model.StoreHomeMoveResponse
import com.quadenor.data.model.VillaSizeResponse
import com.quadenor.data.requestData.TowTruckParams
import com.quadenor.databinding.ActivityTowTruckIndividualBinding
import com.quadenor.databinding.LayoutPaymentmethodBinding
import com.quadenor.ui.address.SaveAddressActivity
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.util.LocaleHelper
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import lorsabex.appn.quadenor.data.viewModel.MainViewModel

/**
 * Screen state lives in `parameter` and the two lookup lists, and the asynchronous callbacks
 * change both.
 */
class TowTruckIndividual : BaseActivity() {
    lateinit var binding: ActivityTowTruckIndividualBinding
    var context: Context? = null
    var res: Resources? = null
    lateinit var viewModel: MainViewModel
    /**
     * Filled step by step by the address results, spinner listeners, price response and
     * registration field. The same instance is sent to both the price request and the store
     * request.
     */
    var parameter: TowTruckParams = TowTruckParams()
    /**
     * Spinner positions index straight into this list, so its order must match the name list built
     * from it in brandSpinner.
     */
    private var brandArray: ArrayList<VillaSizeResponse?> = arrayListOf()
    /**
     * Same position rule as brandArray, used by modelSpinner.
     */
    private var modelArray: ArrayList<VillaSizeResponse?> = arrayListOf()
    /**
     * Request codes that let onActivityResult tell which address screen returned. The two values
     * must stay distinct.
     */
    var FROMCITY_CODE = 111
    var TOCITY_CODE = 222
    var amount: String = ""


    /**
     * Wraps the base context through LocaleHelper so that this activity's resources follow the
     * saved app language.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shown before the layout is set. Brands are not loaded here but only after the user
        // continues in this dialog.
        showDialog()
        binding = ActivityTowTruckIndividualBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Only "en", "ar" and "ku" are handled. Any other saved language leaves context and res
        // null and keeps the default layout direction.
        if (LocaleHelper.getLanguage(this).equals("en", true)) {
            context = LocaleHelper.setLocale(this, "en")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        } else if (LocaleHelper.getLanguage(this).equals("ar", true)) {
            context = LocaleHelper.setLocale(this, "ar")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else if (LocaleHelper.getLanguage(this).equals("ku", true)) {
            context = LocaleHelper.setLocale(this, "ku")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        // The truck-type spinner is wired first, so its initial selection can set truck_type and
        // request a price before any address exists.
        truckTypeDialogue()
        // Opens the address picker prefilled with the current "from" values, which are null on the
        // first pick. The result comes back under FROMCITY_CODE.
        binding.fromLocation.setOnClickListener {
            startActivityForResult(
                Intent(
                    this@TowTruckIndividual, SaveAddressActivity::class.java
                ).putExtra("FROM", "FROM_LOCATION").putExtra("Latitude", parameter.getFrom_lat())
                    .putExtra("Longitude", parameter.getFrom_long())
                    .putExtra("Home", parameter.getFrom_house())
                    .putExtra("Landmark", parameter.getFrom_landmark()), FROMCITY_CODE
            )
        }
        binding.apply {
            toLocation.setOnClickListener {
                // The "to" pick requires text in the from field, which onActivityResult fills only
                // after a successful "from" result. The toast text here is a literal, not a string
                // resource.
                if (fromLocation.text.isNullOrEmpty()) {
                    Toast.makeText(
                        this@TowTruckIndividual,
                        "Please select from location",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // Sends the same "FROM" extra value as the from picker, plus the receiver
                    // details. Only the TOCITY_CODE request code marks this result as the
                    // destination.
                    startActivityForResult(
                        Intent(
                            this@TowTruckIndividual, SaveAddressActivity::class.java
                        ).putExtra("FROM", "FROM_LOCATION")
                            .putExtra("Latitude", parameter.getTo_lat())
                            .putExtra("Longitude", parameter.getTo_long())
                            .putExtra("Home", parameter.getTo_house())
                            .putExtra("Landmark", parameter.getTo_landmark())
                            .putExtra("Name", parameter.getReceiver_name())
                            .putExtra("PhoneNo", parameter.getReceiver_phone()), TOCITY_CODE
                    )
                }
            }
            // Payment method is fixed to 1 here before storing. storeTowTruck runs valid() again,
            // so the registration text is read a second time just before the request.
            textView44.setOnClickListener {
                if (valid()) {
                    parameter.setPayment_method(1)
                    storeTowTruck()
                }
            }
            back.setOnClickListener { finish() }
        }
    }

    /**
     * Builds a non-cancelable intro dialog. Close finishes the whole activity. Continue dismisses
     * it and loads brands only when logged in. Otherwise it shows the login dialog and leaves the
     * intro open.
     */
    private fun showDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.introduction_popup)
        val submit = dialog.findViewById<TextView>(R.id.continueBtn)
        dialog.findViewById<TextView>(R.id.title).text = resources.getText(R.string.tow_truck)
        dialog.findViewById<TextView>(R.id.description).text =
            resources.getText(R.string.no_more_looking_and_waiting_for_the_tow_truck_to_show_up)
        val close = dialog.findViewById<ImageView>(R.id.close)
        val contentImage = dialog.findViewById<ImageView>(R.id.contentImage)
        Glide.with(this).load(resources.getDrawable(R.drawable.res_group_8566)).into(contentImage)
        close.setOnClickListener {
            finish()
            dialog.dismiss()
        }
        submit.setOnClickListener {
            if (isLoggedIn()) {
                dialog.dismiss()
                getBrandList()
            } else {
                showLoginDialog()
            }
        }
        dialog.show()
    }

    /**
     * Offers two fixed options, mapped as Drag to truck_type 1 and Carry to truck_type 2. Every
     * selection change asks for a new price.
     */
    private fun truckTypeDialogue() {
        val arrayCategories = ArrayList<String>()
        arrayCategories.add("Drag")
        arrayCategories.add("Carry")
        var spinnerAdapter: ArrayAdapter<String>? = null
        // If applicationContext were null, spinnerAdapter would stay null and the spinner would
        // get no adapter.
        applicationContext?.let {
            spinnerAdapter = ArrayAdapter(
                it, R.layout.layout_spinner_item, arrayCategories
            )
        }
        binding.apply {
            size.adapter = spinnerAdapter
            size.setSelection(0)
            size.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>, view: View?, position: Int, id: Long
                ) {
                    Log.e("gg", "hhh")
                    if (arrayCategories[position].equals("Drag")) {
                        parameter.setTruck_type(1)
                    } else if (arrayCategories[position].equals("Carry")) {
                        parameter.setTruck_type(2)
                    }
                    // Also runs for the initial selection that Android reports after layout.
                    // Because validatePrice checks only truck_type, the request can go out before
                    // any address is chosen.
                    getTruckPrice()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    /**
     * Fills brandArray from the server and rebuilds the brand spinner. Only a Success with
     * errorcode 0 and a non-empty list changes anything; other outcomes leave the spinner as it
     * was.
     */
    private fun getBrandList() {
        brandArray.clear()
        viewModel.getbrandList(this)
            .observe(this, Observer<NetworkCall<BaseResponse<List<VillaSizeResponse>>>> {
                when (it) {
                    is NetworkCall.Success -> {
                        val items = it.response
                        if ((items.errorcode == 0)) {
                            if (items.data?.size == 0) {
                                // With no brands, brandSpinner is never called. brand_id then
                                // stays unset and valid() stops submission with the brand message.
                                return@Observer
                            }
                            brandArray.addAll(items.data!!)
                            brandSpinner()
                        }
                    }
                }
            })
    }

    private fun getModel() {
        // This clears the models of the previous brand, and the spinner showing them, before the new
        // ones arrive.
        modelArray.clear()
        modelSpinner()
        viewModel.getmodelList(this, "${parameter.getBrand_id()}")
            .observe(this, Observer<NetworkCall<BaseResponse<List<VillaSizeResponse>>>> {
                when (it) {
                    is NetworkCall.Success -> {
                        val items = it.response
                        if ((items.errorcode == 0)) {
                            if (items.data?.size == 0) {
                                // An empty model list keeps the cleared spinner. model_id stays
                                // null because the brand listener reset it, so valid() reports the
                                // missing model.
                                return@Observer
                            }
                            modelArray.addAll(items.data!!)
                            modelSpinner()
                        }
                    }
                }
            })
    }


    /**
     * Prices the current parameter and updates the distance field and price card from the
     * response. Every failure path clears distance, which is what keeps valid() from passing on
     * stale data.
     */
    private fun getTruckPrice() {
        if (validatePrice()) {
            viewModel.getTruckPriceTowTruck(this, parameter)
                .observe(this, Observer<NetworkCall<BaseResponse<GetPriceHomemoveResponse>>> {
                    when (it) {
                        is NetworkCall.Success -> {
                            val items = it.response
                            if ((items.errorcode == 0)) {
                                binding.distanceEittex.setText(items.data?.distance)
                                // The stored distance is the value valid() checks, so a successful
                                // price response is required before submitting.
                                parameter.setDistance(items?.data?.distance)
                                // An amount of "0" hides the card but keeps the distance and does
                                // not overwrite any amount stored by an earlier response.
                                if (items.data?.amount != "0") {
                                    binding.textView43.setText(items.data?.amount)
                                    binding.cardView.visibility = View.VISIBLE
                                    parameter.setAmount("${items.data?.amount}")
                                } else {
                                    binding.cardView.visibility = View.GONE
                                }
                            } else {
                                // A non-zero errorcode clears distance and resets the shown price
                                // to "0.0" while hiding the card.
                                parameter.setDistance(null)
                                binding.cardView.visibility = View.GONE
                                binding.textView43.setText("0.0")

                            }
                        }

                        is NetworkCall.Error -> {
                            // On a network error, textView43 keeps its last value but is hidden.
                            // States other than Success and Error are ignored.
                            parameter.setDistance(null)
                            binding.cardView.visibility = View.GONE
                        }
                    }
                })
        } else {
            // Without a truck type, no request is made and only the card is hidden; any earlier
            // distance stays in parameter.
            binding.cardView.visibility = View.GONE
        }
    }

    /**
     * Copies the registration text and sets paid_by to 0 before checking, so these side effects
     * happen even when validation fails. Checks run in a fixed order and stop at the first
     * failure, showing one toast. For example, with no destination and no brand, only the location
     * message appears.
     */
    private fun valid(): Boolean {
        parameter.setRegistration_no(binding.registrationNumber.text.toString())
        parameter.setPaid_by(0)
        if (parameter.getFrom_address() == null || parameter.getFrom_address() == "") {
            Toast.makeText(
                this, getString(R.string.please_select_from_location), Toast.LENGTH_SHORT
            ).show()
            return false;
        } else if (parameter.getTo_address() == null || parameter.getTo_address() == "") {
            Toast.makeText(this, getString(R.string.please_select_location), Toast.LENGTH_SHORT)
                .show()
            return false;
        } else if (parameter.getDistance() == null) {
            Toast.makeText(this, getString(R.string.please_enter_distance), Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (parameter.getTruck_type() == null) {
            Toast.makeText(this, getString(R.string.please_select_truck_type), Toast.LENGTH_SHORT)
                .show()
            return false;
        } else if (parameter.getBrand_id() == null || parameter.getBrand_id() == "") {
            Toast.makeText(this, getString(R.string.please_select_vehicle_brand), Toast.LENGTH_SHORT)
                .show()
            return false;
        } else if (parameter.getModel_id() == null || parameter.getModel_id() == "") {
            Toast.makeText(this, getString(R.string.please_select_vehicle_model), Toast.LENGTH_SHORT)
                .show()
            return false;
        } else if (parameter.getRegistration_no() == null || parameter.getRegistration_no() == "") {
            Toast.makeText(
                this,
                getString(R.string.please_enter_vehicle_registration_number),
                Toast.LENGTH_SHORT
            ).show()
            return false;
        }

        return true

    }

    /**
     * Gates only the price request. Addresses are not required, so the server receives whatever
     * address fields are set at that moment.
     */
    private fun validatePrice(): Boolean {
        return parameter.getTruck_type() != null
    }

    /**
     * On Success with errorcode 0, it toasts the response's error field as the message, opens
     * MainActivity with "From" set to "ToBookingList" and finishes. Any other outcome shows
     * nothing and leaves the user on this screen.
     */
    private fun storeTowTruck() {
        if (valid()) {
            viewModel.storeTowTruck(this, parameter)
                .observe(this, Observer<NetworkCall<BaseResponse<StoreHomeMoveResponse>>> {
                    when (it) {
                        is NetworkCall.Success -> {
                            val items = it.response
                            if ((items.errorcode == 0)) {
                                Toast.makeText(
                                    this, "${items.error}", Toast.LENGTH_SHORT
                                ).show()
                                startActivity(
                                    Intent(
                                        this, MainActivity::class.java
                                    ).putExtra("From", "ToBookingList")
                                )
                                finish()
                            }
                        }
                    }
                })
        }
    }

    /**
     * Builds display names in brandArray order so that positions match; a null name shows as the
     * text "null". Setting selection 0 makes Android report the first brand, which resets the
     * model and loads its models.
     */
    private fun brandSpinner() {
        var arrayList: ArrayList<String> = arrayListOf()
        for (i in brandArray) {
            arrayList.add("${i?.name}")
        }
        var spinnerAdapter: ArrayAdapter<String>? = null
        applicationContext?.let {
            spinnerAdapter = ArrayAdapter(
                it, R.layout.layout_spinner_item, arrayList
            )
        }
        binding.apply {
            brand.adapter = spinnerAdapter
            brand.setSelection(0)
            brand.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>, view: View?, position: Int, id: Long
                ) {
                    Log.e("gg", "hhh")
                    parameter.setBrand_id(
                        "${
                            brandArray?.get(position)?.id
                        }"
                    )
                    // Clears the earlier brand's model so it cannot be submitted with the new
                    // brand before a fresh model is reported.
                    parameter.setModel_id(null)
                    getModel()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    /**
     * Called once with an empty list to clear the spinner, then again with the fetched models. An
     * empty adapter reports no selection, so model_id is not set.
     */
    private fun modelSpinner() {
        var arrayList: ArrayList<String> = arrayListOf()
        for (i in modelArray) {
            arrayList.add("${i?.name}")
        }
        var spinnerAdapter: ArrayAdapter<String>? = null
        applicationContext?.let {
            spinnerAdapter = ArrayAdapter(
                it, R.layout.layout_spinner_item, arrayList
            )
        }
        binding.apply {
            model.adapter = spinnerAdapter
            model.setSelection(0)
            model.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>, view: View?, position: Int, id: Long
                ) {
                    Log.e("gg", "hhh")
                    parameter.setModel_id(
                        "${
                            modelArray?.get(position)?.id
                        }"
                    )
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    /**
     * Both branches read the picker's "FROM_" keys, because the destination picker is also opened
     * with the "FROM_LOCATION" extra. Cancelled or unknown results are only logged, and earlier
     * values stay.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("requestCode", " " + requestCode)
        Log.e("resultCode", " " + resultCode)
        if (resultCode == RESULT_OK && requestCode == FROMCITY_CODE) {
            parameter.setFrom_address(data?.getStringExtra("FROM_ADDRESS"))
            parameter.setFrom_lat(data?.getStringExtra("FROM_LATITUDE"))
            parameter.setFrom_long(data?.getStringExtra("FROM_LONGITUDE"))
            parameter.setFrom_landmark(data?.getStringExtra("FROM_LANDMARK"))
            parameter.setFrom_house(data?.getStringExtra("FROM_HOUSE"))
            binding.fromLocation.setText(data?.getStringExtra("FROM_ADDRESS"))
            Log.e("fromcity", "bb")
            // Reprices only when a destination already exists. This covers changing the start
            // point after both addresses were picked.
            if (!binding.toLocation.text.isNullOrEmpty()) getTruckPrice()

        } else if (resultCode == RESULT_OK && requestCode == TOCITY_CODE) {
            Log.e("Tocity", "hh")
            parameter.setTo_address(data?.getStringExtra("FROM_ADDRESS"))
            parameter.setTo_lat(data?.getStringExtra("FROM_LATITUDE"))
            parameter.setTo_long(data?.getStringExtra("FROM_LONGITUDE"))
            parameter.setTo_landmark(data?.getStringExtra("FROM_LANDMARK"))
            parameter.setTo_house(data?.getStringExtra("FROM_HOUSE"))
            binding.toLocation.setText(data?.getStringExtra("FROM_ADDRESS"))
            // A destination result always reprices, since a start point must already have text for
            // this picker to open.
            getTruckPrice()
        } else {
            Log.e("noneofthis", "jj")
        }
    }

    /**
     * Hides the soft keyboard attached to the given view's window.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Bottom sheet with the online option hidden, so cash on delivery is the only choice, and it
     * sets payment_method to 1. Confirm is blocked while payment_method is null; otherwise it
     * dismisses the sheet and runs storeTowTruck with its own validation.
     */
    fun openPaymentPopup() {
        val dialog = BottomSheetDialog(this, R.style.TransparentDialog)
        val binding: LayoutPaymentmethodBinding =
            LayoutPaymentmethodBinding.inflate(layoutInflater)
        binding.online.visibility = View.GONE
        binding.group.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.cod) {
                parameter.setPayment_method(1)
            }
        }
        binding.confirm.setOnClickListener {
            if (parameter.getPayment_method() == null) {
                Toast.makeText(
                    this@TowTruckIndividual,
                    getString(R.string.please_select_payment_mode),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                dialog.dismiss()
                storeTowTruck()
            }
        }
        val view: TextView = binding.textView150
        dialog.setContentView(binding.root)
        dialog.show()
    }
}
