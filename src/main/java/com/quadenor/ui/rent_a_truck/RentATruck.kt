/*
 * Collects a truck rental request on one screen and submits it. Every input (pickup address from
 * SaveAddressActivity, dates, time, days, distance, truck type and a min/max amount) is written
 * into the shared RentATruckParams object `params`. On creation the activity applies the saved
 * language and layout direction, shows an intro popup and loads truck types into the size spinner.
 * Choosing a type or finishing the days field requests a price once both are set, which fills the
 * amount fields and the `minAmount`/`maxAmount` bounds. Continue copies the text fields into
 * `params`, validates, submits, and on success opens MyBidActivity and closes this screen.
 */
package com.quadenor.ui.rent_a_truck

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quadenor.BaseActivity
import com.quadenor.R
import com.quadenor.api.NetworkCall
import com.quadenor.data.model.VillaSizeResponse
import com.quadenor.data.requestData.RentATruckParams
import com.quadenor.databinding.ActivityRentATruckBinding
import com.quadenor.ui.address.SaveAddressActivity
import com.quadenor.ui.myBid.MyBidActivity
import com.quadenor.util.LocaleHelper
import com.bumptech.glide.Glide
import lorsabex.appn.quadenor.data.viewModel.MainViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class RentATruck : BaseActivity() {
    lateinit var binding: ActivityRentATruckBinding
    /**
     * Request code passed to startActivityForResult for the pickup address; onActivityResult reads
     * the returned extras only when the code matches this value.
     */
    var FROMCITY_CODE =111
    var TOCITY_CODE =222
    /**
     * Holds truck types in server order. truckTypeDialogue builds the spinner labels in the same
     * order, so a spinner position indexes this list directly.
     */
    private var trucktype = ArrayList<VillaSizeResponse>()
    /**
     * Single mutable request shared by the click listeners, pickers, onActivityResult, getPrice
     * and storeRentATruck. The same values are both sent for pricing and submitted.
     */
    var params=RentATruckParams()
     /**
      * Lower and upper amount limits from the last price response with a nonzero amount. They stay
      * 0 until such a response arrives, and valid() checks the entered amounts against them.
      */
     var minAmount=0f
     var maxAmount=0f
    lateinit var viewModel: MainViewModel
    /**
     * Assigned only when the saved language is en, ar or ku; for any other language it and res
     * stay null.
     */
    var context: Context? = null
    var res: Resources? = null

    /**
     * Wraps the incoming context through LocaleHelper.onAttach so resources resolve in the saved
     * language; a null base is passed on as null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= ActivityRentATruckBinding.inflate(layoutInflater)
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        // The language comparison ignores case. "en" sets left-to-right layout, "ar" and "ku" set
        // right-to-left, and any other value keeps the default direction.
        if (LocaleHelper.getLanguage(this).equals("en", ignoreCase = true)) {
            context = LocaleHelper.setLocale(this, "en")
            res = context?.getResources()
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR

        } else if (LocaleHelper.getLanguage(this).equals("ar", ignoreCase = true)) {
            context = LocaleHelper.setLocale(this, "ar")
            res = context?.getResources()
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL

        } else if (LocaleHelper.getLanguage(this).equals("ku", ignoreCase = true)) {
            context = LocaleHelper.setLocale(this, "ku")
            res = context?.getResources()
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL

        }
        // Set after the binding is inflated, because the intro dialog and the listeners below work
        // on views from this binding.
        setContentView(binding.root)
        // The intro popup is shown while the truck types load, because getTruckType only starts an
        // observed request and returns at once.
        showDialog()
        getTruckType()
        // Sends the current pickup coordinates, house and landmark to the address screen; its
        // result comes back to onActivityResult under FROMCITY_CODE.
        binding.fromLocation.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(this@RentATruck, SaveAddressActivity::class.java)
                intent.putExtra("FROM","FROM_LOCATION")
                intent.putExtra("Latitude",params.from_lat)
                intent.putExtra("Longitude",params.from_long)
                intent.putExtra("Home",params.from_house)
                intent.putExtra("Landmark",params.from_landmark)
                startActivityForResult(
                    intent,
                    FROMCITY_CODE
                )
            }

        })

        binding.date.setOnClickListener(object :View.OnClickListener{

            override fun onClick(p0: View?) {
                Log.e("nnn",  " nnmm")
                // Both date fields share one picker; the dateKind string decides whether the start
                // or the end date is written.
                datePickerDialogue("startDate")
            }
        })
        binding.endDate.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                datePickerDialogue("endDate")
            }
        })
        binding.time.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                timePickerDialogue()

            }
        })
        binding.back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })
        // Distance and both amounts are read from their fields only at this point, and paid_by is
        // set to 0. The request is submitted only when valid() passes.
        binding.continueTv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                params.distance=binding.distance.text.toString()
                params.paid_by=0
                params.minimum_amount=binding.minPrice.text.toString()
                params.maximum_amount=binding.maxPrice.text.toString()

                    if(valid()) {
                        storeRentATruck()
                    }
            }
        })

        // Handles the keyboard Done action. It stores the day count, or null when the field is
        // empty so that validatePrice blocks pricing, then refreshes the price. Returning true
        // consumes the action; any other action returns false and gets default handling.
        binding.noOfDays.setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                Log.e("hhh",  "hhh")
                binding.noOfDays.run {
                    // hide your keyboard here!!!
                    hideKeyboard()
                 }
                if(binding.noOfDays.text.toString()!=""){
                    params.days=binding.noOfDays.text.toString()

                }else{
                    params.days =null
                }
                binding.noOfDays.clearFocus()
                getPrice()
                true
            } else {
                false
            }
        }
        // Runs the same day-count update and price refresh when the field loses focus, so leaving
        // the field without pressing Done also updates the price.
        binding.noOfDays.onFocusChangeListener =
            View.OnFocusChangeListener { view, b ->
                Log.e("focus", b.toString())
                if (!b) {
                    binding.noOfDays.run {
                        // hide your keyboard here!!!
                        hideKeyboard()
                       }
                    if(!binding.noOfDays.text.toString().equals("")){
                        params.days=binding.noOfDays.text.toString()
                    }else{
                        params.days =null
                    }
                    getPrice()
                }

            }

    }

    /**
     * Shows an intro popup that back and outside taps cannot dismiss. Close finishes the whole
     * activity. Continue dismisses the popup only for a logged-in user; otherwise it shows the
     * login dialog and the popup stays open.
     */
    private fun showDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.introduction_popup)


        val continueBtn = dialog.findViewById<TextView>(R.id.continueBtn)
        val title = dialog.findViewById<TextView>(R.id.title)
        title.setText(resources.getText(R.string.rent_a_truck_by_day))
        val description = dialog.findViewById<TextView>(R.id.description)
        description.setText(resources.getText(R.string.truck_rental_made_easy_with_a_wide_variety_of_trucks_for_you_to_choose_from))
        val closeImage = dialog.findViewById<ImageView>(R.id.close)
        val contentImage = dialog.findViewById<ImageView>(R.id.contentImage)
        // Glide loads the drawable object directly into the popup image view.
        Glide.with(this).load(this.resources.getDrawable(R.drawable.res_free_shipping_pan)).into(contentImage)


        closeImage.setOnClickListener {

            finish()
            dialog.dismiss()
        }
        continueBtn.setOnClickListener {
            if (isLoggedIn()) {
                dialog.dismiss()
            } else {
                showLoginDialog()
            }
        }

        dialog.show()
    }
    /**
     * Opens a 12-hour picker set to the current time. The chosen hour and minute are joined
     * without padding, parsed as "HH:mm" and reformatted as "hh:mm a". For example, 14 and 5 give
     * "14:5", which becomes "02:05 PM". Locale.US keeps the AM/PM marker in English whatever the
     * app language, and the same text goes to the field and to params.time.
     */
    private fun timePickerDialogue() {
        val cal = Calendar.getInstance()
        val timeSetListener =
            TimePickerDialog.OnTimeSetListener { view, hour, minute ->
                cal[Calendar.HOUR_OF_DAY] = hour
                cal[Calendar.MINUTE] = minute
                val time=hour.toString()+":"+minute
                val inputPattern = "HH:mm"
                val outputPattern = "hh:mm a"
                val inputFormat = SimpleDateFormat(inputPattern)
                val outputFormat = SimpleDateFormat(outputPattern, Locale.US)

                var date: java.util.Date? = null

                try {
                    date = inputFormat.parse(time)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                val str = outputFormat.format(date)
                binding.time.setText(str)
                params.time=str
            }
        TimePickerDialog(
            this, timeSetListener, cal[Calendar.HOUR_OF_DAY],
            cal[Calendar.MINUTE], false
        ).show()

    }
    private fun datePickerDialogue(dateKind:String) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePicker = DatePickerDialog(
            this,
            object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    // monthOfYear is zero-based, so 1 is added. For example, day 5 and month index
                    // 2 give "5-3-<year>", which the two formats below turn into "05-03-<year>".
                    // valid() later parses this dd-MM-yyyy form.
                    val date = "$dayOfMonth-" + (monthOfYear + 1) + "-$year"
                    val originalFormat =
                        SimpleDateFormat("d-M-yyyy", Locale.ENGLISH)
                    val targetFormat =
                        SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                    val date2 = originalFormat.parse(date)
                    // Any dateKind other than "startDate" or "endDate" leaves both the fields and
                    // params unchanged.
                    if(dateKind=="startDate"){
                        binding.date.setText(targetFormat.format(date2))
                        params.start_date=targetFormat.format(date2)
                    }else if(dateKind=="endDate"){
                        params.end_date=targetFormat.format(date2)
                        binding.endDate.setText(targetFormat.format(date2))

                    }

                }
            }, year, month, day
        )
        // Setting the minimum one second before now keeps today selectable and blocks earlier
        // days. The end date can still be before the start date here; valid() rejects that case.
        datePicker.datePicker.minDate = System.currentTimeMillis() - 1000
        datePicker.show()
    }
    /**
     * Only a successful result for FROMCITY_CODE is used. A missing extra becomes null, and a null
     * from_address then fails the first check in valid().
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == FROMCITY_CODE) {
                params.from_address=data?.getStringExtra("FROM_ADDRESS")
                params.from_lat=data?.getStringExtra("FROM_LATITUDE")
                params.from_long=data?.getStringExtra("FROM_LONGITUDE")
                params.from_landmark=data?.getStringExtra("FROM_LANDMARK")
                params.from_house=data?.getStringExtra("FROM_HOUSE")
                binding.fromLocation.setText(data?.getStringExtra("FROM_ADDRESS"))
            }
        }
    }
    /**
     * Clears the list before the request so a repeat call does not duplicate entries. Only a
     * Success with errorcode 0 and non-empty data fills the spinner. Any other outcome leaves the
     * spinner empty and truck_type_id null.
     */
    private fun getTruckType() {
        trucktype.clear()
        viewModel.gettruckTypesListRentATruck(this).observe(this, Observer {
            when(it){
                is NetworkCall.Success ->{
                    when(it.response.errorcode){
                        0 ->{
                            if (!it.response.data.isNullOrEmpty()) {
                                trucktype.addAll(it.response.data!!)
                                truckTypeDialogue()
                            }
                        }
                    }
                }
            }
        })
    }
    /**
     * Asks the server for price bounds, but only when validatePrice() finds both a truck type and
     * a day count. Each call observes a new request. Results other than a Success with errorcode 0
     * change nothing.
     */
    fun getPrice(){


            if(validatePrice()) {
                viewModel.gettruckPriceRentATruck(this,params)
                    .observe(this, Observer {
                        when (it) {
                            is NetworkCall.Success -> {
                                when (it.response.errorcode) {
                                    0 -> {
                                        // A reply whose amount is "0" leaves the fields and the
                                        // stored bounds as they were. Any other amount fills both
                                        // fields and sets the limits that valid() enforces.
                                        if(!it.response.data?.amount.equals("0")){
                                            binding.minPrice.setText(it.response.data?.minimum_amount.toString())
                                            binding.maxPrice.setText(it.response.data?.maximum_amount.toString())
                                            minAmount=it.response.data?.minimum_amount!!
                                            maxAmount=it.response.data?.maximum_amount!!
                                        }

                                    }

                                }
                            }
                        }
                    })
            }

    }


    /**
     * The checks run in order and only the first failure is shown. Numeric comparisons come after
     * the amount checks, so toFloat() never sees null, empty or non-numeric text. For example, with
     * bounds 100 and 300, a min of 150 and max of 250 pass, but 150 and 150 fail the equality rule.
     */
    private fun valid():Boolean {
        if (params.from_address==null||params.from_address== "") {
            Toast.makeText(this, getString(R.string.please_select_pickup_location), Toast.LENGTH_SHORT).show()
            return false
        } else if (params.start_date==null||params.start_date== "") {
            Toast.makeText(this, getString(R.string.please_select_start_date), Toast.LENGTH_SHORT).show()
            return false
        } else if (params.end_date==null||params.end_date== ""||SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).run { parse(params.end_date!!).before(parse(params.start_date!!)) }) {
            Toast.makeText(this, getString(R.string.please_select_end_date), Toast.LENGTH_SHORT).show()
            return false
        } else if (params.time==null||params.time == "") {
            Toast.makeText(this, getString(R.string.please_select_time), Toast.LENGTH_SHORT).show()
            return false
        }else if (params.days==null||params.days == "") {
            Toast.makeText(this,  getString(R.string.please_enter_no_of_days), Toast.LENGTH_SHORT).show()
            return false
        } else if (params.distance==null||params.distance == "") {
            Toast.makeText(this,  getString(R.string.please_enter_distance), Toast.LENGTH_SHORT).show()
            return false
        } else if (params.truck_type_id==null) {
            Toast.makeText(this,  getString(R.string.please_select_truck_type), Toast.LENGTH_SHORT).show()
            return false
        } else if (params.days==null||params.days == "") {
            Toast.makeText(this,  getString(R.string.please_enter_no_of_days), Toast.LENGTH_SHORT).show()
            return false
        } else if (params.days==null||params.days == "") {
            Toast.makeText(this,  getString(R.string.please_enter_no_of_days), Toast.LENGTH_SHORT).show()
            return false
        }  else if (params.minimum_amount?.toFloatOrNull()==null) {
            Toast.makeText(this,  getString(R.string.please_enter_minimum_amount), Toast.LENGTH_SHORT).show()
            return false
        } else if (params.maximum_amount?.toFloatOrNull()==null) {
            Toast.makeText(this,  getString(R.string.please_select_maximum_amount), Toast.LENGTH_SHORT).show()
            return false
        } else if (params.minimum_amount!!.toFloat()<minAmount) {
            // The limit is appended as a Float, so a bound of 100 shows as "100.0" after the
            // message.
            Toast.makeText(this,  getString(R.string.minimum_amount_should_greater)+minAmount, Toast.LENGTH_SHORT).show()
            return false
        } else if (params.maximum_amount!!.toFloat()>maxAmount) {
            Toast.makeText(this,  getString(R.string.maximum_amount_should_less)+maxAmount, Toast.LENGTH_SHORT).show()
            return false
        } else if (params.minimum_amount!!.toFloat()>params.maximum_amount!!.toFloat()) {
            Toast.makeText(this,  getString(R.string.minimum_amount_should_less_maximum_amount), Toast.LENGTH_SHORT).show()
            return false
        } else if (params.minimum_amount!!.toFloat()==params.maximum_amount!!.toFloat()) {
            Toast.makeText(this,  getString(R.string.minimum_maximum_amount_should_not_equal), Toast.LENGTH_SHORT).show()
            return false
        }else{
            return true
        }
    }
    /**
     * A price request needs both a truck type and a non-empty day count. It returns false without
     * a toast, because it runs from listeners while the user is still filling the form.
     */
    private fun validatePrice():Boolean {
        if (params.truck_type_id==null) {
            return false
        } else if (params.days==null||params.days == "") {
            return false
        }else{
            return true
        }

    }

    /**
     * Submits the validated params. On a Success with errorcode 0 it shows the response's error
     * text as the message, opens MyBidActivity with From="booking" and finishes so that back does
     * not return here. Other outcomes are not handled.
     */
    private fun storeRentATruck(){
        viewModel.storeRentATruck(this,params)
            .observe(this, Observer {
                when(it){
                    is NetworkCall.Success ->{
                        when(it.response.errorcode){
                            0 ->{
                                Toast.makeText(
                                    this,
                                    it.response.error.toString(),
                                    Toast.LENGTH_SHORT
                                ).show()
                                startActivity(Intent(this, MyBidActivity::class.java).putExtra("From","booking"))
                                finish()
                            }
                        }
                    }
                }

            })
    }

    /**
     * Builds spinner labels from trucktype in order; a null name becomes the text "null". Setting
     * the adapter and selecting position 0 makes the spinner report its first selection through
     * onItemSelected, which fills truck_type_id and requests a price without any tap.
     */
    private fun truckTypeDialogue() {

            var list = ArrayList<String>()

            for (item in trucktype) {
                list.add(item?.name.toString())
            }
            var adapter: ArrayAdapter<String>? = null
        // The adapter is built on the application context; if that context were null, the adapter
        // would stay null and the spinner would have no items.
        applicationContext?.let {
            adapter = ArrayAdapter<String>(
                it,
                R.layout.layout_spinner_item, list
            )
        }
            binding.size.setAdapter(adapter)
            binding.size.setSelection(0)
            binding.size.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>,
                    view: View?, position: Int, id: Long
                ) {

                    // position comes from the adapter built from trucktype, so it is always a
                    // valid index into that list.
                    var truckTypeId = trucktype[position]?.id
                    params.truck_type_id=truckTypeId.toString()
                    // Every change of truck type refreshes the price bounds, though getPrice still
                    // waits until a day count is set.
                    getPrice()
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }

    }



    /**
     * Hides the soft keyboard for the window that holds this view, using its window token. It is
     * declared inside the activity, so it can only be called from this class.
     */
    fun View.hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0) // hide
    }
}
