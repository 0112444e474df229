/*
 * Runs a booking screen for delivering an item: the user picks a pickup date and time, a from city
 * and a to city, two addresses, a package size and who pays, and the screen sends the booking
 * through MainViewModel. Every input is gathered into the one deliverItemParams request object,
 * which both the price request and the final submit read. onCreate sets the locale and layout
 * direction, binds the views and shows an intro dialog. Cities load only from that dialog's
 * continue button; a from-city choice loads the to cities, and a to-city choice can fetch a price.
 * Addresses come back from SaveAddressActivity in onActivityResult, and online payment ends in a
 * web view.
 */
package com.quadenor.ui.deliver_an_item

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import com.quadenor.BaseActivity
import com.quadenor.R
import com.quadenor.api.ApiHelper
import com.quadenor.api.NetworkCall
import com.quadenor.data.model.FromCityModel
import com.quadenor.data.model.ToCityModel
import com.quadenor.databinding.ActivityDeliverAnItemBinding
import com.quadenor.databinding.LayoutPaymentmethodBinding
import com.quadenor.ui.address.SaveAddressActivity
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.paymentWebview.PaymentWebviewActivity
import com.quadenor.util.LocaleHelper
import com.quadenor.util.PreferenceHelper
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog

import lorsabex.appn.quadenor.data.viewModel.MainViewModel

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DeliverAnItemActivity : BaseActivity() {

    var priceShownApi: Boolean = false
    var res: Resources? = null
    var context: Context? = null

    lateinit var binding: ActivityDeliverAnItemBinding // init binding
    lateinit var viewModel: MainViewModel // init viewViewModel
    var selectedPackage: String = ""
    var carSelected: Boolean = false
    var bikeSelected: Boolean = false

    /**
     * Wraps the base context with LocaleHelper so that resources resolve in the stored language
     * before any view is inflated.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }

    /**
     * Request codes that tell onActivityResult which address screen is returning; the two address
     * fields launch with them.
     */
    var FROMCITY_CODE = 111;
    var TOCITY_CODE = 222;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeliverAnItemBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The language stored by LocaleHelper picks both the locale and the layout direction: "en"
        // is left-to-right, while "ar" and "ku" are right-to-left. Any other value leaves context
        // and res null and leaves the direction unchanged.
        if(LocaleHelper.getLanguage(this@DeliverAnItemActivity).equals("en", ignoreCase = true)){
            // set your desired locale
            context=LocaleHelper.setLocale(this@DeliverAnItemActivity,"en")
            res= context?.resources
            val decorView: View = window.getDecorView()
            decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        } else if(LocaleHelper.getLanguage(this@DeliverAnItemActivity).equals("ar", ignoreCase = true)){
            // set your desired locale
            context=LocaleHelper.setLocale(this@DeliverAnItemActivity,"ar")
            res= context?.resources
            val decorView: View = window.getDecorView()
            decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL

        }
        else if(LocaleHelper.getLanguage(this@DeliverAnItemActivity).equals("ku", ignoreCase = true)){
            // set your desired locale
            context=LocaleHelper.setLocale(this@DeliverAnItemActivity,"ku")
            res= context?.resources
            val decorView: View = window.getDecorView()
            decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL

        }
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)  //viewmodel init
        // Exposes the request object to layout data binding. deliverItemParams already exists here
        // because property initializers run when the activity is constructed, before onCreate.
        binding.vm = deliverItemParams
        // The session id is set from preferences before any view model call in this screen is
        // made.
        ApiHelper.setSessionId(PreferenceHelper.with(this@DeliverAnItemActivity).getString("USER_TOKEN", ""))
        initViews()

        // The intro dialog gates everything network-related, because only its continue button
        // starts loading cities.
        showDialog()
    }

    private fun initViews() {

        binding.fromLocation.setOnClickListener {
            // Passes the currently stored from coordinates, house and landmark, so the address
            // screen can start from the previous choice.
            startActivityForResult(
                Intent(this@DeliverAnItemActivity, SaveAddressActivity::class.java).putExtra("FROM","FROM_LOCATION").putExtra("Latitude",deliverItemParams.from_lat).putExtra("Longitude",deliverItemParams.from_long).putExtra("Home",deliverItemParams.from_house).putExtra("Landmark",deliverItemParams.from_landmark),
                FROMCITY_CODE
            )
        }
        binding.toLocation.setOnClickListener {
            // Besides the to address, this also passes the receiver name, phone and country name,
            // which the address screen can edit and send back.
            startActivityForResult(
                Intent(this@DeliverAnItemActivity, SaveAddressActivity::class.java).putExtra("FROM","TO_LOCATION").putExtra("Latitude",deliverItemParams.to_lat).putExtra("Longitude",deliverItemParams.to_long).putExtra("Home",deliverItemParams.to_house).putExtra("Landmark",deliverItemParams.to_landmark).putExtra("Name",deliverItemParams.receiver_name).putExtra("PhoneNo",deliverItemParams.receiver_phone).putExtra("CountryCode",countryName),
                TOCITY_CODE
            )
        }
        binding.textView44.setOnClickListener {
            // valid() also copies the amount and receiver fields out of the views. It rejects a
            // null paid_by, so only paid_by 0 reaches the payment sheet. paid_by 1 skips the sheet
            // and fixes payment_method to 1, the same value the sheet's cod option sets.
            if (valid()) {
                if (deliverItemParams.paid_by != 1) {
                    openPaymentPopup()
                } else {
                    deliverItemParams.payment_method = 1
                    submitDeliverAnItemApi()
                }
            }
        }
        binding.date.setOnClickListener {
            datePickerDialogue()
        }
        binding.back.setOnClickListener {
            finish()

        }
        binding.time.setOnClickListener {
            // A date is required first because timePickerDialogue appends the chosen time to
            // pickup_date to build the full pickup moment it checks.
            if(deliverItemParams.pickup_date!=null){
                timePickerDialogue()
            }
            else{
                Toast.makeText(this,getString(R.string.please_select_date),Toast.LENGTH_SHORT).show()

            }
        }
        // Until one of the buttons is checked, paid_by stays unset, and valid() keeps refusing to
        // submit.
        binding.radioGroup.setOnCheckedChangeListener { group, checkedId ->

            when(checkedId){
                R.id.radioButton -> deliverItemParams.paid_by=1
                R.id.radioButton2 -> deliverItemParams.paid_by=0
            }
        }
        binding.constraintLayout9.setOnClickListener {
            // Package 1 is accepted only when both the from slug and the to slug equal "bhagdad".
            // In that case it sets vehicle_type 1, refetches the price and swaps the highlight. On
            // any other route it only shows a toast, and the current package stays.
            if(fromcitySlug.equals("bhagdad") && tocitySlug.equals("bhagdad")){
            selectedPackage="1"
                deliverItemParams.vehicle_type=1
                getPrice()

                binding.twoWheeler.setBackgroundResource(R.drawable.curved_border_gray)
                binding.constraintLayout9.setBackgroundResource(R.drawable.package_selected_bg)
            }
            else{
                Toast.makeText(this@DeliverAnItemActivity,getString(R.string.only_available_baghdad),Toast.LENGTH_SHORT).show()

            }
        }
        // Package 2 is accepted on any route. It sets vehicle_type 2, refetches the price and
        // moves the highlight off package 1.
        binding.twoWheeler.setOnClickListener {
            selectedPackage="2"
            deliverItemParams.vehicle_type=2
            getPrice()
            binding.constraintLayout9.setBackgroundResource(R.drawable.curved_border_gray)
            binding.twoWheeler.setBackgroundResource(R.drawable.package_selected_bg)
        }

        binding.editTextTextPersonName3.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // The weight reaches the request only here and in the focus listener below; blank
                // text stores null. Returning true consumes the done action, while other actions
                // return false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.e("hhh","hhh")
                    binding.editTextTextPersonName3.hideKeyboard()
                    if(binding.editTextTextPersonName3.text.toString()!=""){
                        deliverItemParams?.weight= binding.editTextTextPersonName3.text.toString()
                    }
                    else{
                        deliverItemParams?.weight= null

                    }
                    return true
                }
                return false            }

        })
        binding.editTextTextPersonName3.onFocusChangeListener= View.OnFocusChangeListener { view, p1 ->
            Log.e("focus",p1.toString())
            // When focus leaves the field, it does the same weight copy as the done action.
            if(!p1){
                binding.editTextTextPersonName3.hideKeyboard()
                if(binding.editTextTextPersonName3.text.toString()!=""){
                    deliverItemParams?.weight= binding.editTextTextPersonName3.text.toString()
                }
                else{
                    deliverItemParams?.weight= null

                }
            }
        }
        // These preference values are the receiver's default country name and code until a
        // to-address result replaces them.
        countryName = PreferenceHelper.with(this).getString("USER_COUNTRYNAME_CODE", "")
        countrycode = PreferenceHelper.with(this).getString("USER_COUNTRYCODE", "")


    }

    /**
     * Fills the to-city spinner from the list. A null element shows as the text "null". Adapter
     * positions line up with toCityArray because getToCity fills that array from the same list
     * just before calling this.
     */
    private fun toSpinnerDialogue(toCity: List<ToCityModel?>?) {
        var cityNames =ArrayList<String>()
        var data:ArrayAdapter<String>?=null


        toCity?.let {
            for(element in it){
                cityNames.add(element?.cityName.toString())
            }
        }
        Log.e("sizeesp1=",cityNames?.size.toString())

        applicationContext?.let {
            data= ArrayAdapter(it,R.layout.layout_spinner_item,cityNames)
        }

        binding.spinner2?.adapter=data
        // A Spinner reports its selection to the listener after layout, so the first to city gets
        // stored without the user touching the spinner.
        binding.spinner2?.setSelection(0)
        binding.spinner2?.onItemSelectedListener=object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                p3: Long
            ) {
                Log.e("gg","hhh")
                deliverItemParams?.to_city_id= toCityArray?.get(position)?.cityId.toString()

                tocitySlug = toCityArray?.get(position)?.slug.toString()

                // Nothing is priced until a from city is stored. If both slugs are "bhagdad", the
                // package 1 mask is hidden and the price is refetched. Otherwise, with package 1
                // chosen, the package is cleared. For example, going from bhagdad to another slug
                // with package 1 selected gives a toast, vehicle_type null and a hidden price
                // card. In any other case it refetches, and getPrice hides the card if
                // vehicle_type is null.
                if (deliverItemParams?.from_city_id!=null){
                    if(fromcitySlug.equals("bhagdad") && tocitySlug.equals("bhagdad")){
                         binding.bikeMask.visibility= GONE
                        getPrice()
                    }
                    else if(deliverItemParams?.vehicle_type==1){
                        Toast.makeText(this@DeliverAnItemActivity,getString(R.string.bike_available_only_baghdad),Toast.LENGTH_SHORT).show()
                        binding.bikeMask.visibility= VISIBLE
                        // The bike is dropped with its Baghdad price; another package must be picked.
                        deliverItemParams?.vehicle_type=null
                        binding.constraintLayout9.setBackgroundResource(R.drawable.curved_border_gray)
                        binding.cardView.visibility = GONE

                    }else{
                        getPrice()
                        binding.bikeMask.visibility= VISIBLE

                    }

                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }


        }



    }
    /**
     * Fills the from-city spinner. Each selection, including the first one the spinner reports on
     * its own, stores the city id and slug and then reloads the to cities. So every change of from
     * city rebuilds the to-city spinner as well.
     */
    private fun fromSpinnerDialogue(fromCity: List<FromCityModel?>?) {
        var cityNames =ArrayList<String>()
        var data:ArrayAdapter<String>?=null


        fromCity?.let {
            for(element in it){
                cityNames.add(element?.cityName.toString())
            }
        }
        applicationContext?.let {
            data= ArrayAdapter(it,R.layout.layout_spinner_item,cityNames)
        }

        binding.spinner?.adapter=data
        binding.spinner?.setSelection(0)
        binding.spinner?.onItemSelectedListener=object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                p3: Long
            ) {
                Log.e("gg","hhh")
                deliverItemParams?.from_city_id= fromCityArray?.get(position)?.cityId.toString()
                fromcitySlug = fromCityArray?.get(position)?.slug.toString()
                getToCity(fromCityArray?.get(position)?.cityId.toString())
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }



        }



    }
    /**
     * Builds a pickup time that must fall at least one hour after the current minute. It rejects
     * earlier times by clearing both the field and pickup_time.
     */
    private fun timePickerDialogue() {
        var cal: Calendar = Calendar.getInstance()
        var timeSetListener= TimePickerDialog.OnTimeSetListener { p0, p1, p2 ->
            cal.set(Calendar.HOUR_OF_DAY,p1)
            cal.set(Calendar.MINUTE,p2)
            // The hour and minute arrive in 24-hour form without padding. For example, 9 and 5
            // give "9:5", which parses with HH:mm and is reformatted as "09:05 AM", the form that
            // is shown and stored.
            var time=p1.toString()+":"+p2.toString()
            var timeFormat: SimpleDateFormat =
                SimpleDateFormat("HH:mm", Locale.ENGLISH)
            var date: Date? = null
            try {
                date = timeFormat.parse(time);
            } catch (e: ParseException) {
                e.printStackTrace()
            }


            val sdf = SimpleDateFormat("hh:mm a",Locale.US)
            val dateStr = sdf.format(date)
            val pickupDate= deliverItemParams.pickup_date +" "+dateStr

            // pickup_date is stored as dd-MM-yyyy, so the joined text matches this pattern.
            val sdfd=SimpleDateFormat("dd-MM-yyyy hh:mm a",Locale.ENGLISH)
            val pickuptime: Date? =sdfd.parse(pickupDate)
            val selectedDate= Calendar.getInstance()
            selectedDate.setTime(pickuptime)
            // A day is added here and also to today below, so the two additions cancel out. Only
            // the extra hour on today decides the check.
            selectedDate.add(Calendar.DAY_OF_MONTH,1)



            Log.e("selected day=",selectedDate.time.toString())

            var today: Calendar = Calendar.getInstance()

            val curFormater = SimpleDateFormat("dd-MM-yyyy hh:mm a",Locale.ENGLISH)
            // Formatting and then parsing through a minute-level pattern drops the seconds and
            // milliseconds from the current time.
            val dateObj = curFormater.parse(curFormater.format(today.time))

            today.time=dateObj
            today.add(Calendar.DAY_OF_MONTH,1)
            today.add(Calendar.HOUR,1)

            Log.e("selected time=",today.time.toString())

          // For example, at 10:15 now, picking 11:10 on the same day compares 11:15 against 11:10
          // and is rejected, while picking 11:15 is accepted because "after" is strict.
          if(today.time.after(selectedDate.time)){
              binding.time.setText("")
              deliverItemParams.pickup_time=null
              Toast.makeText(this@DeliverAnItemActivity,getString(R.string.cant_select_pasttime),Toast.LENGTH_SHORT).show()


          }else{
              binding.time.setText(dateStr)
              deliverItemParams.pickup_time=dateStr

          }
            }



        // The picker opens at the current time, with a 12-hour display (the false argument).
        var timePickerDialog=TimePickerDialog(this,
            timeSetListener,cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),false )
        timePickerDialog.show()




    }

    /**
     * Stores the chosen day as dd-MM-yyyy in both the field and the request.
     */
    private fun datePickerDialogue() {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        val dpd = DatePickerDialog(this, { view, year, monthOfYear, dayOfMonth ->

            // Display Selected date in textbox
            val dat=dayOfMonth.toString()+"-"+(monthOfYear + 1).toString()+"-" + year.toString()
            val inputFormat: SimpleDateFormat =
                SimpleDateFormat("d-M-yyyy", Locale.ENGLISH)
            val date: Date = inputFormat.parse(dat)
            val outputFormat: SimpleDateFormat =
                SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH)

            binding.date.setText(outputFormat.format(date))
            deliverItemParams.pickup_date= outputFormat.format(date)
            // The time was checked against the previous date, so it is picked again.
            binding.time.setText("")
            deliverItemParams.pickup_time=null

        }, year, month, day)
        // The minimum is set one second before now, so today stays selectable while earlier days
        // are blocked.
        dpd.datePicker.minDate = System.currentTimeMillis() - 1000
        dpd.show()
    }

    /**
     * Shows the intro dialog, which cannot be cancelled, so the back key does not dismiss it.
     * Close ends the whole activity. Continue requires isLoggedIn: when logged in, it dismisses
     * the dialog and loads cities; otherwise it shows the login dialog and the intro stays open.
     */
    private fun showDialog() {
        var dialog= Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.introduction_popup);
        val continueBtn=dialog.findViewById<TextView>(R.id.continueBtn)
        val title=dialog.findViewById<TextView>(R.id.title)
        val close=dialog.findViewById<ImageView>(R.id.close)
        val contentImage=dialog.findViewById<ImageView>(R.id.contentImage)
        Glide.with(this).load(resources.getDrawable(R.drawable.res_group_8565)).into(contentImage)
        close.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        continueBtn.setOnClickListener {
            if(isLoggedIn()){
            dialog.dismiss()
            getCityApi()
        }
            else{
                showLoginDialog()
            }}
        dialog.show();
    }

    private fun continueDialog() {
        var dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.submit_dialogue);
        val no=dialog.findViewById<TextView>(R.id.textView70)
        val yes=dialog.findViewById<TextView>(R.id.textView71)
        val close=dialog.findViewById<ImageView>(R.id.close)
        close.setOnClickListener {
            dialog.dismiss()
        }
        no.setOnClickListener {
            dialog.dismiss()

        }

        yes.setOnClickListener {
            dialog.dismiss()

        }
        dialog.show();

    }
    /**
     * Builds a new bottom sheet on each call. The radio group maps cod to payment_method 1 and
     * online to 2. Confirm refuses while payment_method is null; otherwise it closes the sheet and
     * submits.
     */
    fun openPaymentPopup(){

        var dialog = BottomSheetDialog(this,R.style.TransparentDialog)
        var dialogBinding=LayoutPaymentmethodBinding.inflate(layoutInflater)
        dialogBinding.group.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                when(checkedId){
                    R.id.cod -> deliverItemParams.payment_method=1
                    R.id.online -> deliverItemParams.payment_method=2
                }
            }

        })
        dialogBinding.confirm.setOnClickListener {
            if(deliverItemParams.payment_method==null){
                Toast.makeText(this,getString(R.string.please_select_payment_mode), Toast.LENGTH_SHORT).show()
            }
            else{
                dialog.dismiss()
                submitDeliverAnItemApi()

            }

        }
        val no=dialogBinding.textView150
        dialog.setContentView(dialogBinding.root)
        dialog.show()
    }

    /**
     * Sends the whole request object. When errorcode is 0 with online payment, it opens the
     * payment URL and this activity stays in the stack. Otherwise it toasts the server message,
     * opens MainActivity with "From" set to "ToBookingList", and finishes. A non-zero errorcode or
     * a NetworkCall.Error only shows a toast.
     */
    private fun submitDeliverAnItemApi() {

        viewModel.storeDeliverAnItem(
            this@DeliverAnItemActivity,deliverItemParams
        )
            .observe(this, androidx.lifecycle.Observer {
                when (it) {
                    is NetworkCall.Success -> {
                        if (it.response.errorcode == 0) {
                            if(deliverItemParams.payment_method==2){
                                toPaymentWebview(it.response.data?.paymentUrl)
                            }
                            else{
                                Toast.makeText(
                                    this@DeliverAnItemActivity,
                                    it.response.error.toString(),
                                    Toast.LENGTH_SHORT
                                ).show()
                                startActivity(Intent(this@DeliverAnItemActivity,MainActivity::class.java).putExtra("From","ToBookingList"))
                                finish()}

                        } else {
                            Toast.makeText(this@DeliverAnItemActivity,  it.response.error.toString(),
                                Toast.LENGTH_SHORT).show()

                        }

                    }

                    is NetworkCall.Error -> {
                        Log.e("ERROR"," Code: "+it.code+" : msg: "+it.error)
                        Toast.makeText(this@DeliverAnItemActivity, it.error.toString(),
                            Toast.LENGTH_SHORT).show()

                    }
                }
            })
    }

    private fun toPaymentWebview(paymentUrl: String?) {
        startActivity(Intent(this,PaymentWebviewActivity::class.java).putExtra("URL",paymentUrl))
    }

    /**
     * Runs only when validatePriceParams passes; otherwise it just hides the price card. The
     * amount written into textView43 is what valid() later copies into the request. So an amount
     * of "0" hides the card but is still submitted, and a server error clears the text, so an
     * empty amount is sent.
     */
    fun getPrice(){
Log.e("lll","lll")
        if(validatePriceParams()){
            Log.e("444","rr")

            viewModel.getdeliveranitemPrice(this@DeliverAnItemActivity,deliverItemParams).observe(this,
                androidx.lifecycle.Observer {
                    when (it) {
                        is NetworkCall.Success -> {
                            if (it.response.errorcode == 0) {
                                if (it.response.data?.amount != "0") {
                                    binding.cardView.visibility = VISIBLE
                                    binding.textView43.text = it.response.data?.amount
                                } else {
                                    binding.cardView.visibility = GONE
                                    binding.textView43.text = it.response.data?.amount

                                }

                            } else {
                                Log.e("lll","oooo")
                                binding.cardView.visibility = GONE
                                binding.textView43.text = ""

                                Toast.makeText(this@DeliverAnItemActivity,  it.response.error.toString(),
                                    Toast.LENGTH_SHORT).show()



                            }

                        }

                        // safeApiCall has shown the error; the previous route's price is dropped.
                        is NetworkCall.Error -> {
                            binding.cardView.visibility = GONE
                            binding.textView43.text = ""
                        }

                    }
                })
        }
        else{
            binding.cardView.visibility = GONE

        }

    }

    /**
     * Requires non-empty from and to city ids and a vehicle type. Weight, dates and addresses play
     * no part in pricing.
     */
    private fun validatePriceParams(): Boolean {
        if(deliverItemParams.from_city_id!=null && deliverItemParams.from_city_id!="" && deliverItemParams.to_city_id!=null && deliverItemParams.to_city_id!="" && deliverItemParams.vehicle_type!=null){
            return true
        }
        else{
            return false
        }
    }

    /**
     * Copies the amount, receiver name, phone and country code into the request before checking
     * anything, so the copies happen even when the checks fail. The checks run in a fixed order
     * and only the first failure is reported. For example, with a date set and no time, only the
     * select-time message appears. The phone is checked on the field text rather than on the
     * copied value.
     */
    private fun valid(): Boolean {
        deliverItemParams?.amount= binding.textView43.text.toString().trim()
        deliverItemParams?.receiver_name= binding.editTextTextPersonName6.text.toString().trim()
        deliverItemParams?.receiver_phone= binding.editTextTextPersonName7.text.toString().trim()
        deliverItemParams?.receiver_cc=countrycode.toString()

        if (deliverItemParams?.pickup_date == null || deliverItemParams?.pickup_date == "") {
            Toast.makeText(this, getString(R.string.please_select_pick_update), Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (deliverItemParams?.pickup_time == null || deliverItemParams?.pickup_time == "") {
            Toast.makeText(this, getString(R.string.please_select_time), Toast.LENGTH_SHORT)
                .show()
            return false
        }else if (deliverItemParams?.from_address== null || deliverItemParams?.from_address == "") {
            Toast.makeText(this, getString(R.string.please_select_from_location), Toast.LENGTH_SHORT)
                .show()
            return false

        }else if (deliverItemParams?.to_address== null || deliverItemParams?.to_address == "") {
            Toast.makeText(this, getString(R.string.please_select_location), Toast.LENGTH_SHORT)
                .show()
            return false

        }else if (deliverItemParams?.from_city_id== null || deliverItemParams?.from_city_id == "") {
            Toast.makeText(this, getString(R.string.please_select_from_city), Toast.LENGTH_SHORT)
                .show()
            return false

        }else if (deliverItemParams?.to_city_id== null || deliverItemParams?.to_city_id == "") {
            Toast.makeText(this, getString(R.string.please_select_to_city), Toast.LENGTH_SHORT)
                .show()
            return false
        }else if (deliverItemParams?.vehicle_type== null) {
            Toast.makeText(this, getString(R.string.please_select_package_size), Toast.LENGTH_SHORT)
                .show()
            return false
        }else if (deliverItemParams?.description== null || deliverItemParams?.description == "") {
            Toast.makeText(this, getString(R.string.please_enter_description), Toast.LENGTH_SHORT)
                .show()
            return false
        }

        else if (deliverItemParams?.receiver_name== null || deliverItemParams?.receiver_name == "") {
            Toast.makeText(this, getString(R.string.please_enter_receiver_name), Toast.LENGTH_SHORT)
                .show()
            return false
        }


        else if (binding.editTextTextPersonName7?.text.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.please_enter_receiver_phonenumber), Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (deliverItemParams?.paid_by== null) {
            Toast.makeText(this, getString(R.string.please_select_payment), Toast.LENGTH_SHORT)
                .show()
            return false
        }

        else {
            return true
        }


    }

    /**
     * The slugs are compared against "bhagdad" by the package and spinner logic. They start empty,
     * so package 1 is refused until cities have loaded.
     */
    var fromcitySlug: String=""
    var tocitySlug: String=""
    /**
     * The single mutable request object. Views, pickers, spinners and address results write into
     * it, and the price and submit calls read it.
     */
    var deliverItemParams= com.quadenor.data.requestData.DeliverAnItemSubmit()
    /**
     * Both arrays are indexed by spinner position, so they must hold the same lists, in the same
     * order, as their adapters.
     */
    private var toCityArray =ArrayList<ToCityModel?>()
    private var fromCityArray =ArrayList<FromCityModel?>()
    var countrycode: String=""
    var countryName: String=""

    /**
     * Loads the from cities once the intro dialog continues. fromCity must be non-null, because !!
     * throws otherwise. Only Success results are acted on here.
     */
    private fun getCityApi() {
        viewModel.getcityListDeliverAnItem(this@DeliverAnItemActivity)
            .observe(this, androidx.lifecycle.Observer {
                when (it) {
                    is NetworkCall.Success -> {
                        if (it.response.errorcode == 0) {
                            fromCityArray.addAll(it.response.data?.fromCity!!)
                            fromSpinnerDialogue(it.response.data?.fromCity)
                        } else {
                            Toast.makeText(this@DeliverAnItemActivity,  it.response.error,
                                Toast.LENGTH_SHORT).show()
                        }

                    }

                }
            })
    }

    private fun getToCity(cityid: String) {
        // Cleared before the request so that a to-city selection never indexes cities left over
        // from the previous from city. The response data must be non-null, because of the !!
        // below.
        toCityArray.clear()
        viewModel.getTocityDeliveranItem(this@DeliverAnItemActivity,cityid)
            .observe(this, androidx.lifecycle.Observer {
                when (it) {
                    is NetworkCall.Success -> {
                        if (it.response.errorcode == 0) {
                            toCityArray!!.addAll(it.response.data!!)
                            toSpinnerDialogue(it.response.data)

                        } else {
                            Toast.makeText(this@DeliverAnItemActivity,  it.response.error,
                                Toast.LENGTH_SHORT).show()

                        }

                    }

                }
            })
    }



    /**
     * Only RESULT_OK is handled, so a cancelled address screen keeps the previous values. A to
     * result also fills the receiver name, phone and country code fields, which valid() reads
     * later. countryName is sent back to the address screen on its next launch. A missing extra
     * read through toString() becomes the text "null".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == FROMCITY_CODE) {
            deliverItemParams.from_address=data?.getStringExtra("FROM_ADDRESS")
            deliverItemParams?.from_lat= data?.getStringExtra("FROM_LATITUDE")
            deliverItemParams?.from_long= data?.getStringExtra("FROM_LONGITUDE")
            deliverItemParams?.from_landmark= data?.getStringExtra("FROM_LANDMARK")
            deliverItemParams?.from_house= data?.getStringExtra("FROM_HOUSE")
            binding.fromLocation.setText(data?.getStringExtra("FROM_ADDRESS"))



            Log.e("fromcity ","city")
        }
        else if (resultCode == RESULT_OK && requestCode == TOCITY_CODE) {
            Log.e("tocity  ","city")
            deliverItemParams.to_address=data?.getStringExtra("TO_ADDRESS")
            deliverItemParams?.to_lat= data?.getStringExtra("TO_LATITUDE")
            deliverItemParams?.to_long= data?.getStringExtra("TO_LONGITUDE")
            deliverItemParams?.to_landmark= data?.getStringExtra("TO_LANDMARK")
            deliverItemParams?.to_house= data?.getStringExtra("TO_HOUSE")
            binding.editTextTextPersonName6.setText(data?.getStringExtra("TO_NAME").toString())
            countryName = data?.getStringExtra("TO_PHONE_CODE_NAME").toString()
            countrycode = data?.getStringExtra("TO_PHONE_CODE").toString()
            Log.e("TAG", "onActivityResult: "+ countryName )
            binding.editTextTextPersonName7.setText(data?.getStringExtra("TO_PHONE").toString())
            binding.cCode.setText(countrycode)

            binding.toLocation.setText(data?.getStringExtra("TO_ADDRESS"))

        }

    }
    /**
     * Hides the soft keyboard for the window this view is attached to, using the view's window
     * token.
     */
    fun View.hideKeyboard(){
        val imm = getContext().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(getWindowToken(), 0)
    }


}
