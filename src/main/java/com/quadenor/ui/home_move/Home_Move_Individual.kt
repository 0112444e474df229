/*
 * Runs the booking screen for a home move, from an introduction dialog through pricing, scheduling
 * and payment to submission. Villa sizes load only after the user continues while logged in. The
 * two address pickers return coordinates through onActivityResult, and that result triggers
 * getPriceApi, which fills the distance field and the price card. Date and time pickers open only
 * in order after a distance exists. The payment sheet stores the chosen method, and
 * submitHomeMoveApi validates the form and sends the booking. The shared param object collects
 * fields across pricing, payment choice and submission, so values set by one step are still
 * present in the next.
 */
package com.quadenor.ui.home_move

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.quadenor.BaseActivity
import com.quadenor.R
import com.quadenor.api.ApiHelper
import com.quadenor.api.BaseResponse
import com.quadenor.api.NetworkCall
import com.quadenor.data.model.GetPriceHomemoveResponse
import com.quadenor.data.model.StoreHomeMoveResponse
import com.quadenor.data.model.VillaSizeResponse
import com.quadenor.data.requestData.StoreHomeMoveParams
import com.quadenor.databinding.ActivityHomeMoveIndividualBinding
import com.quadenor.databinding.LayoutPaymentmethodBinding
import com.quadenor.ui.address.SaveAddressActivity
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.paymentWebview.PaymentWebviewActivity
import com.quadenor.util.LocaleHelper
import com.quadenor.util.PreferenceHelper
import com.quadenor.util.VillaSizeSpinnerAdapter
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog

import lorsabex.appn.quadenor.data.viewModel.MainViewModel

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.selects.select

/**
 * Holds the booking form state in plain mutable fields that the click listeners, activity results
 * and network observers all read and write on the main thread.
 */
class Home_Move_Individual : BaseActivity() {
    lateinit var binding: ActivityHomeMoveIndividualBinding
    /**
     * context and res are set in onCreate only when the saved language is en, ar or ku, and stay
     * null for any other value.
     */
    var context: Context? = null
    var res: Resources? = null
    lateinit var viewModel: MainViewModel
    private var villaSizeAdapter: VillaSizeSpinnerAdapter? = null

    /**
     * Holds the id of the chosen villa size as text. It stays empty until the spinner reports a
     * selection, and while it is empty getPriceApi only hides the price card.
     */
    var selectedSize = ""
    
    /**
     * The coordinates are kept as strings exactly as the address picker returns them. They are
     * sent back to the picker when it reopens so it starts from the last choice, and they are
     * copied into param for pricing and submission.
     */
    var fromLong = ""
    var fromLat = ""
    var toLat = ""
    var toLong = ""
    /**
     * Spinner positions index straight into this list, because the spinner's name list is built
     * from it in the same order.
     */
    var villaArraylist = ArrayList<VillaSizeResponse>()


    var from_house = ""
    var from_landmark = ""
    var from_address = ""

    var to_house = ""
    var to_landmark = ""
    var to_address = ""

    /**
     * These request codes tell onActivityResult which of the two address pickers produced a
     * result.
     */
    var FROMCITY_CODE = 111
    var TOCITY_CODE = 222

    /**
     * This one request object is reused for every price call and for the final submission. The
     * payment method set in the payment sheet stays on it between openings of that sheet.
     */
    var param = StoreHomeMoveParams()

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with the saved locale so that resources inflated afterwards
        // resolve in that language.
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The introduction dialog gates data loading, because villa sizes are requested only from
        // its continue button.
        showDialog()
        binding = ActivityHomeMoveIndividualBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // en sets left-to-right layout, while ar and ku set right-to-left. Any other language
        // keeps the default direction.
        if (LocaleHelper.getLanguage(this).equals("en", ignoreCase = true)) {
            context = LocaleHelper.setLocale(this, "en")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        } else if (LocaleHelper.getLanguage(this).equals("ar", ignoreCase = true)) {
            context = LocaleHelper.setLocale(this, "ar")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
        else if (LocaleHelper.getLanguage(this).equals("ku", ignoreCase = true)) {
            context = LocaleHelper.setLocale(this, "ku")
            res = context?.resources
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }

        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        // The token defaults to an empty string when none is stored, and it is handed to ApiHelper
        // before any request runs.
        val token = PreferenceHelper.with(this).getString("USER_TOKEN", "")
        ApiHelper.setSessionId(token)


        binding.fromLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivityForResult(
                    Intent(this@Home_Move_Individual, SaveAddressActivity::class.java)
                        .putExtra("FROM", "FROM_LOCATION")
                        .putExtra("Latitude", fromLat)
                        .putExtra("Longitude", fromLong)
                        .putExtra("Home", from_house)
                        .putExtra("Landmark", from_landmark), FROMCITY_CODE
                )
            }
        })

        binding.toLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The origin must be chosen first, because the destination result calls
                // getPriceApi right away and that request needs both ends.
                if(binding.fromLocation.text.isNullOrEmpty()) {
                    Toast.makeText(this@Home_Move_Individual, getString(R.string.please_select_from_location), Toast.LENGTH_SHORT).show()

                }else {
                    startActivityForResult(
                        Intent(this@Home_Move_Individual, SaveAddressActivity::class.java)
                            .putExtra("FROM", "FROM_LOCATION")
                            .putExtra("Latitude", toLat)
                            .putExtra("Longitude", toLong)
                            .putExtra("Home", to_house)
                            .putExtra("Landmark", to_landmark)
                            .putExtra("Name","")
                            .putExtra("PhoneNo","")
                        , TOCITY_CODE
                    )
                }
            }
        })

        binding.distance.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // No picker opens from the distance field. The distance comes only from the price
                // response, so a click here can only show a warning.
                if (binding.toLocation.text.equals("")) {
                    Toast.makeText(this@Home_Move_Individual, getString(R.string.please_select_location), Toast.LENGTH_SHORT).show()
                }
            }
        })

        binding.date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Scheduling is chained: the date needs a priced distance, and the time needs a
                // date.
                if (binding.distance.text.toString().equals("")) {
                    Toast.makeText(this@Home_Move_Individual, getString(R.string.please_add_distance), Toast.LENGTH_SHORT).show()
                }else {
                    datePickerDialogue()
                }

            }
        })


        binding.time.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (binding.date.text.equals("")) {
                    Toast.makeText(this@Home_Move_Individual, getString(R.string.please_select_pickup_date), Toast.LENGTH_SHORT).show()
                }
                else {
                    timePickerDialogue()
                }
            }
        })


        binding.back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Submission starts from the payment sheet rather than directly from this button.
        binding.textView44.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openPaymentPopup()
            }
        })

    }


    /**
     * Every afterTextChanged pushes the full current text. The buffer is unlimited, so offer does
     * not drop values while nothing is receiving.
     */
    fun EditText.onTextChanged(): ReceiveChannel<String> {
        val channel = Channel<String>(Channel.UNLIMITED)
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                channel.offer(s?.toString() ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        return channel
    }

    // Emits the latest received value once no newer value arrives within the timeout
    @ObsoleteCoroutinesApi
    fun <T> ReceiveChannel<T>.debounce(time: Long, unit: TimeUnit = TimeUnit.MILLISECONDS): ReceiveChannel<T> {
        // A conflated channel keeps only the newest emitted value. Example with a 300 ms timeout:
        // if "a" arrives at 0 ms and "b" at 100 ms, the second select receives "b" and restarts
        // the timer, so "b" is emitted at about 400 ms and the loop then waits for the next input.
        // If the source channel closes, receive throws and the coroutine ends.
        val channel = Channel<T>(Channel.CONFLATED)
        GlobalScope.launch {
            var value = this@debounce.receive()
            while (true) {
                select<Unit> {
                    onTimeout(time) {
                        channel.offer(value)
                        value = this@debounce.receive()
                    }
                    this@debounce.onReceive {
                        value = it
                    }
                }
            }
        }
        return channel
    }

    /**
     * The dialog cannot be cancelled, so the user must either continue or close. Closing finishes
     * the whole activity.
     */
    private fun showDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.introduction_popup)

        val continueBtn = dialog.findViewById<TextView>(R.id.continueBtn)
        val title = dialog.findViewById<TextView>(R.id.title)
        title.text = resources.getString(R.string.home_move)
        val description = dialog.findViewById<TextView>(R.id.description)
        description.text = resources.getString(R.string.moving_your_home_or_office_can_be_a_long_tiring_process_well)
        val close = dialog.findViewById<ImageView>(R.id.close)
        val contentImage = dialog.findViewById<ImageView>(R.id.contentImage)
        Glide.with(this).load(resources.getDrawable(R.drawable.res_group_11182)).into(contentImage)


        close.setOnClickListener { view ->
            finish()
            dialog.dismiss()
        }

        // When the user is not logged in, this dialog stays open behind the login dialog, so
        // continue can be pressed again after logging in.
        continueBtn.setOnClickListener { view ->
            if (isLoggedIn()) {
                dialog.dismiss()
                getVillaSize()
            } else {
                showLoginDialog()
            }
        }
        dialog.show()

    }


    @SuppressLint("SetTextI18n")
    internal fun timePickerDialogue() {
        val cal = Calendar.getInstance()
        val timeSetListener = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
            cal.set(Calendar.MINUTE, minute)
            val time_string = "$hourOfDay:$minute"
            val e_date_format = SimpleDateFormat("HH:mm")
            var date: Date? = null
            try {
                date = e_date_format.parse(time_string)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val displayFormat_lang = SimpleDateFormat("hh:mm a", Locale.US)
            val time_string_formatted = displayFormat_lang.format(date)
            binding.time.text = time_string_formatted
        }

        TimePickerDialog(this, timeSetListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false).show()
    }

    internal fun datePickerDialogue() {
        val start_c = Calendar.getInstance()
        val mYear_start = start_c.get(Calendar.YEAR)
        val mMonth_start = start_c.get(Calendar.MONTH)
        val mDay_start = start_c.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog_start = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val d = "$dayOfMonth-" + (monthOfYear + 1) + "-" + year
                val e_date_format = SimpleDateFormat("d-M-yyyy", Locale.ENGLISH)
                val date = e_date_format.parse(d)
                val display_date = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                binding.date.text = display_date.format(date)
            },
            mYear_start, mMonth_start, mDay_start
        )

        // Setting the minimum one second before now keeps today selectable and blocks every
        // earlier day.
        datePickerDialog_start.datePicker.minDate = System.currentTimeMillis() - 1000
        datePickerDialog_start.show()
    }



    /**
     * Overwrites the price-related fields of param and observes a new LiveData on each call. On
     * error code 0, the distance field gets the server distance and the card shows the amount. Any
     * other code or a network error clears the distance, which blocks the date picker and
     * submission until pricing succeeds again.
     */
    internal fun getPriceApi() {
        if(selectedSize != "") {
            param.setUserId(PreferenceHelper.with(this).getString("USER_ID", ""))
            param.setVilla_id(selectedSize)
            param.setFrom_lat(fromLat)
            param.setFrom_long(fromLong)
            param.setTo_lat(toLat)
            param.setTo_long(toLong)

            param.setFrom_address(from_address)
            param.setTo_address(to_address)

            viewModel.getHomeMovePrice(this, param).observe(this,
                Observer<NetworkCall<BaseResponse<GetPriceHomemoveResponse>>> { res ->
                    when (res) {
                        is NetworkCall.Success<BaseResponse<GetPriceHomemoveResponse>> -> {

                            when (res.response.errorcode) {
                                0 -> {

                                    binding.distance.setText(res.response.data?.distance)

                                    // The test compares the string exactly, so only the literal
                                    // "0" hides the card; an amount such as "0.00" would still
                                    // show it.
                                    if(res.response.data?.amount.equals("0")) {
                                        binding.cardView.visibility = View.GONE
                                    }else {
                                        binding.cardView.visibility = View.VISIBLE
                                        binding.textView43.text = res.response.data?.amount

                                    }


                                }
                                else -> {
                                    Toast.makeText(this, res.response.error.toString(), Toast.LENGTH_SHORT).show()
                                    binding.distance.setText("")
                                    binding.cardView.visibility = View.GONE
                                }
                            }
                        }

                        is NetworkCall.Error -> {
                            binding.distance.setText("")
                            binding.cardView.visibility = View.GONE
                        }
                    }
                })
        }else {
            binding.cardView.visibility = View.GONE
        }
    }



    private fun getVillaSize() {

        // Fills the size spinner from the server list. An empty list leaves the spinner empty, so
        // selectedSize never gets set.
        viewModel.getVillaSize(this).observe(this,
            Observer<NetworkCall<BaseResponse<List<VillaSizeResponse>>>> { res ->
                when (res) {
                    is NetworkCall.Success<BaseResponse<List<VillaSizeResponse>>> -> {

                        when (res.response.errorcode) {
                            0 -> {

                                // data is asserted non-null, so a success response with null data
                                // throws here.
                                if (!res.response.data!!.isEmpty()) {

                                    villaArraylist.addAll(res.response.data!!)
                                    Log.e("villaa==", villaArraylist.size.toString() + "")

                                    val arrayList: MutableList<String> = java.util.ArrayList<String>()

                                    for (response in villaArraylist) {
                                        arrayList.add(response.name.toString())
                                    }

                                    val regionAdapter = applicationContext?.let {
                                        ArrayAdapter(
                                            it,
                                            R.layout.layout_spinner_item,
                                            arrayList
                                        )
                                    }

                                    binding.size.setAdapter(regionAdapter)
                                    // Android normally reports the initial selection once the
                                    // spinner is laid out, which sets selectedSize to the first
                                    // size without any user action.
                                    binding.size.setSelection(0)

                                    binding.size.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                                        override fun onItemSelected(
                                            parent: AdapterView<*>?,
                                            view: View?,
                                            position: Int,
                                            id: Long
                                        ) {
                                            val villaSizeResponse: VillaSizeResponse = villaArraylist[position]
                                            selectedSize = villaSizeResponse.id.toString()

                                            // A size change re-prices only once a distance exists,
                                            // that is, after an earlier price succeeded. The first
                                            // price comes from the address results.
                                            if (selectedSize != "" && binding.distance.text.toString()!="") {
                                                getPriceApi()
                                            }

                                        }

                                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                                    })
                                }
                            }

                            else -> {
                                Toast.makeText(
                                    this,
                                    res.response.message.toString(),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            })
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both request codes read the same FROM_* keys, because the picker returns the same extras
        // for either leg. A missing extra turns into the text "null" through toString.
        if (resultCode == RESULT_OK && requestCode == FROMCITY_CODE) {
            from_address = data?.getStringExtra("FROM_ADDRESS").toString()
            fromLat = data?.getStringExtra("FROM_LATITUDE").toString()
            fromLong = data?.getStringExtra("FROM_LONGITUDE").toString()
            from_landmark = data?.getStringExtra("FROM_LANDMARK").toString()
            from_house = data?.getStringExtra("FROM_HOUSE").toString()
            binding.fromLocation.setText(data?.getStringExtra("FROM_ADDRESS").toString())
            // Choosing the origin re-prices only if a destination is already set. Choosing the
            // destination always re-prices, since the origin is required before that picker opens.
            if (!binding.toLocation.text.isNullOrEmpty()) getPriceApi()

        } else if (resultCode == RESULT_OK && requestCode == TOCITY_CODE) {
            to_address = data?.getStringExtra("FROM_ADDRESS").toString()
            toLat = data?.getStringExtra("FROM_LATITUDE").toString()
            toLong = data?.getStringExtra("FROM_LONGITUDE").toString()
            to_landmark = data?.getStringExtra("FROM_LANDMARK").toString()
            to_house = data?.getStringExtra("FROM_HOUSE").toString()
            binding.toLocation.setText(data?.getStringExtra("FROM_ADDRESS"))
            getPriceApi()
        }
    }


    /**
     * A new bottom sheet is built on each call. Cash on delivery maps to 1 and online maps to 2,
     * and the value is written straight onto the shared param.
     */
    fun openPaymentPopup() {
        val dialog = BottomSheetDialog(this, R.style.TransparentDialog)
        val binding: LayoutPaymentmethodBinding = LayoutPaymentmethodBinding.inflate(layoutInflater)
        binding.group.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId) {

                R.id.cod -> {
                    param.setPayment_method(1)
                }
                R.id.online -> {
                    param.setPayment_method(2)
                }
            }
        })
        binding.confirm.setOnClickListener {

            // The payment method persists on param, so a method chosen in an earlier sheet
            // satisfies this check even if the new sheet has no radio button checked.
            if (param.getPayment_method()==null) {
                Toast.makeText(this, getString(R.string.please_select_payment_mode), Toast.LENGTH_SHORT).show()
            }
            else {
                submitHomeMoveApi()
                // The sheet is dismissed even when submitHomeMoveApi stops at a validation toast.
                dialog.dismiss()
            }
        }
        dialog.setContentView(binding.root)
        dialog.show()
    }


    private fun submitHomeMoveApi() {

       // Validation runs in a fixed order: date, then time, then distance. Only the first missing
       // field is reported.
       if(binding.date.text!!.trim().contentEquals("")) {
           Toast.makeText(this, getString(R.string.please_select_date), Toast.LENGTH_SHORT).show()
       }
       else if(binding.time.text!!.trim().contentEquals("")) {
           Toast.makeText(this, getString(R.string.please_select_time), Toast.LENGTH_SHORT).show()
       }
       else if(binding.distance.text.isNullOrEmpty()) {
           // A failed price lookup clears the distance, so the route must be priced again.
           Toast.makeText(this, getString(R.string.please_add_distance), Toast.LENGTH_SHORT).show()
       }

        else {
           param.setUserId(PreferenceHelper.with(this).getString("USER_ID", ""))
           param.setVilla_id(selectedSize)
           param.setFrom_lat(fromLat)
           param.setFrom_long(fromLong)
           param.setTo_lat(toLat)
           param.setTo_long(toLong)
           // The distance text must parse as a float; text that does not parse throws
           // NumberFormatException.
           param.setDistance(binding.distance.text.toString().toFloat())
           param.setPickup_date(binding.date.text!!.trim().toString())
           param.setPickup_time(binding.time.text!!.trim().toString())
           // The amount is read from the price card text, which holds a value only after a
           // non-zero price was shown.
           param.setAmount(binding.textView43.text.toString().trim())

           param.setFrom_house(from_house)
           param.setFrom_landmark(from_landmark)
           param.setFrom_address(from_address)
           param.setTo_house(to_house)
           param.setTo_landmark(to_landmark)
           param.setTo_address(to_address)
           param.setPaid_by(1)

           viewModel.submitHomeMove(this, param).observe(this, Observer<NetworkCall<BaseResponse<StoreHomeMoveResponse>>> { res ->
                when (res) {
                    is NetworkCall.Success<BaseResponse<StoreHomeMoveResponse>> -> {

                        when (res.response.errorcode) {
                            0 -> {

                                // Payment method 2 sends the user to the payment page, and this
                                // screen stays open. Any other method shows the response's error
                                // field as the message, opens the booking list in MainActivity and
                                // finishes this screen.
                                if(param.getPayment_method()==2) {
                                    toPaymentWebview(res.response.data?.paymentUrl)
                                }else {
                                    Toast.makeText(this, res.response.error.toString(), Toast.LENGTH_SHORT).show()
                                    startActivity(Intent(this, MainActivity::class.java).putExtra("From", "ToBookingList"))
                                    finish()
                                }
                            }
                           else -> {
                                Toast.makeText(this, res.response.error.toString(), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            })
      }
    }

    private fun toPaymentWebview(paymentUrl: String?) {
        // The URL is passed as received and may be null if the response carried no payment link.
        startActivity(Intent(this, PaymentWebviewActivity::class.java)
            .putExtra("URL", paymentUrl))
    }


    fun View.hideKeyboard() {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the soft keyboard for the window this view is attached to. The flag 0 applies no
        // extra conditions.
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }


}
