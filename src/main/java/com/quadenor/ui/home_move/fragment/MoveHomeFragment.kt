/*
 * Collects a home-move booking and submits it. Origin and destination come back from
 * SaveAddressActivity through onActivityResult. The villa size comes from a spinner loaded from
 * the server, and the pickup date and time come from picker dialogs. getPriceApi runs whenever
 * enough of the route is known and shows the distance and amount. The payment popup records the
 * payment method and calls submitHomeMoveApi, which checks the form, posts it, and then opens
 * either the payment web view or the booking list. The single params object is shared across these
 * steps, so values written by one call are still there for the next.
 */
package com.quadenor.ui.home_move.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.quadenor.R
import com.quadenor.api.ApiHelper
import com.quadenor.api.BaseResponse
import com.quadenor.api.NetworkCall
import com.quadenor.data.model.GetPriceHomemoveResponse
import com.quadenor.data.model.StoreHomeMoveResponse
import com.quadenor.data.model.VillaSizeResponse
import com.quadenor.data.requestData.StoreHomeMoveParams
import com.quadenor.databinding.FragmentMoveHomeBinding
import com.quadenor.databinding.LayoutPaymentmethodBinding
import com.quadenor.ui.address.SaveAddressActivity
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.paymentWebview.PaymentWebviewActivity
import com.quadenor.util.LocaleHelper
import com.quadenor.util.PreferenceHelper
import com.quadenor.util.VillaSizeSpinnerAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog

import lorsabex.appn.quadenor.data.viewModel.MainViewModel

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.Channel.Factory.CONFLATED
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.selects.select

class MoveHomeFragment : Fragment() {
    lateinit var binding:FragmentMoveHomeBinding
    /**
     * Set in onCreateView to the context LocaleHelper returns for en, ar or ku, and its resources;
     * for any other language code both stay null.
     */
    var cntx:Context?=null
    var res: Resources?=null
    lateinit var viewModel: MainViewModel
    private var villaSizeAdapter: VillaSizeSpinnerAdapter?=null

    /**
     * Id of the chosen villa entry, as text; empty means nothing is chosen yet, and getPriceApi
     * then only hides the price card.
     */
    var selectedSize = ""
    /**
     * Filled from the picker results and sent back as extras when a picker is reopened, so the
     * picker gets the previous choice.
     */
    var fromLong = ""
    var fromLat = ""
    var toLat = ""
    var toLong = ""
    var from_house=""
    var from_landmark=""
    var from_address=""

    var to_house=""
    var to_landmark=""
    var to_address=""

    /**
     * Request codes that tell onActivityResult which picker a result belongs to; both pickers
     * launch the same activity.
     */
    var FROMCITY_CODE=111
    var TOCITY_CODE=222

    /**
     * Kept in the same order as the spinner titles, so a spinner position indexes straight into
     * this list to find the villa id.
     */
    private var villaArraylist= ArrayList<VillaSizeResponse>()

    /**
     * Reused by getPriceApi, the payment popup and submitHomeMoveApi; fields set by one stay for
     * the others, e.g. payment_method chosen in the popup is read in the submit success handler.
     */
    val params= StoreHomeMoveParams()

    /**
     * The context is wrapped by LocaleHelper before super.onAttach, so the fragment is attached
     * with the locale-adjusted context.
     */
    override fun onAttach(context: Context) {
        val localeContext: Context = LocaleHelper.onAttach(context)
        super.onAttach(localeContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding= FragmentMoveHomeBinding.inflate(inflater,container,false)
        // Scoped to this fragment, so the view model lives as long as the fragment instance.
        viewModel=ViewModelProvider(this)[MainViewModel::class.java]
        // Only en, ar and ku are matched; ar and ku switch the window to right-to-left, and any
        // other code leaves the direction as it was.
        activity?.let { act ->
        if(LocaleHelper.getLanguage(act).equals("en", ignoreCase = true)) {
            cntx = LocaleHelper.setLocale(act, "en")
            res = cntx?.resources
            act.window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        } else if (LocaleHelper.getLanguage(act).equals("ar", ignoreCase = true)) {
            cntx = LocaleHelper.setLocale(act, "ar")
            res = cntx?.resources
            act.window.decorView.layoutDirection=View.LAYOUT_DIRECTION_RTL
        }else if (LocaleHelper.getLanguage(act).equals("ku", ignoreCase = true)) {
            cntx = LocaleHelper.setLocale(act, "ku")
            res = cntx?.resources
            act.window.decorView.layoutDirection=View.LAYOUT_DIRECTION_RTL

        }
        }
        // Sets the session id before getVillaSize issues the first request; an empty string is
        // used when no token is stored.
        ApiHelper.setSessionId(PreferenceHelper.with(requireContext()).getString("USER_TOKEN",""))

        getVillaSize()

        binding.fromLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Passes the current origin so the picker can start from it; the result comes back
                // under FROMCITY_CODE.
                startActivityForResult(Intent(requireContext(),SaveAddressActivity::class.java).putExtra("FROM","FROM_LOCATION").putExtra("Latitude",fromLat).putExtra("Longitude",fromLong).putExtra("Home",from_house).putExtra("Landmark",from_landmark),FROMCITY_CODE)
            }
        })
        binding.toLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                  // Refuses to open the destination picker until the origin field shows text, and
                  // shows a toast instead.
                  if(binding.fromLocation.text==null || binding.fromLocation.text.length==0){
                      Toast.makeText(requireContext(),getString(R.string.please_select_from_location),Toast.LENGTH_SHORT).show()
                  }else{
                      // Uses the same "FROM" extra value as the origin picker, so the two results
                      // differ only by request code; the extras that come back use the same FROM_*
                      // keys.
                      startActivityForResult(Intent(requireContext(),SaveAddressActivity::class.java).putExtra("FROM","FROM_LOCATION").putExtra("Latitude",toLat).putExtra("Longitude",toLong).putExtra("Home",to_house).putExtra("Landmark",to_landmark).putExtra("Name","").putExtra("PhoneNo",""),TOCITY_CODE)
                  }
            }
        })

        binding.date.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                datePickerDialogue()
            }

        })

        binding.time.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Time picking waits for a date because the time handler parses the date text
                // together with the chosen time.
                if (binding.date.text.equals("")) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.please_select_pickup_date),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    timePickerDialogue()

                }
            }
        })

        // Submission starts only from here, through the payment popup.
        binding.textView44.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                openPaymentPopup()
            }

        })

        return binding.root
    }

    /**
     * Shows a bottom sheet with a radio group: cod stores payment_method 1 and online stores 2.
     * Confirm requires a method, then submits and closes the sheet. The method lives on params, so
     * reopening the popup without a new choice keeps the earlier one.
     */
    fun openPaymentPopup() {
        activity?.let {
val dialog= BottomSheetDialog(it,R.style.TransparentDialog)
            val itemBinding= LayoutPaymentmethodBinding.inflate(layoutInflater)

            itemBinding.group.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                   when(checkedId){
                       R.id.cod->{
                           params.payment_method=1
                       }
                       R.id.online->{
                           params.payment_method=2
                       }
                   }
                }

            })
            itemBinding.confirm.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Null means no radio button has been checked in this or any earlier popup.
                    if(params.payment_method==null){
                        Toast.makeText(it,getString(R.string.please_select_payment_mode),Toast.LENGTH_SHORT).show()

                    }else{
                        // submitHomeMoveApi does its own checks and shows toasts; the sheet is
                        // dismissed whether or not those checks pass.
                        submitHomeMoveApi()
                        dialog.dismiss()
                    }

                }

            })
dialog.setContentView(itemBinding.root)
            dialog.show()
        }
    }

    /**
     * Turns text edits into a channel of strings. Each afterTextChanged offers the full current
     * text into an unlimited buffer, and a null Editable becomes an empty string.
     */
    fun EditText.onTextChanged(): ReceiveChannel<String> {
        val channel = Channel<String>(Channel.UNLIMITED)
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                channel.offer(s?.toString().orEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })
        return channel
    }

    /**
     * Emits a value only after the source has been quiet for the given time. It waits for a first
     * value, then selects: a new value replaces the held one and restarts the wait, and a timeout
     * emits the held value and blocks for the next. Example: with 300 ms, "a" at 0 and "ab" at 100
     * give only "ab", at about 400. The output is conflated, so a slow reader sees only the latest
     * value.
     */
    fun <T> ReceiveChannel<T>.debounce(
        time: Long,
        unit: TimeUnit = TimeUnit.MILLISECONDS
    ): ReceiveChannel<T> {
        val channel = Channel<T>(CONFLATED)
        GlobalScope.launch {
            var value = receive()
            while (true) {
                val result = select<Boolean> {
                    onTimeout(time) {
                        channel.offer(value)
                        value = receive()
                        true
                    }
                    onReceive {
                        value = it
                        true
                    }
                }
                if (!result) return@launch
            }

        }
        return channel
    }

    /**
     * Opens a 12-hour time picker at the current hour and minute. The chosen time is combined with
     * the date text and must be at least one hour after now; otherwise the time field is cleared
     * and a toast is shown.
     */
    internal fun timePickerDialogue() {
        // Use the current time as the default values for the picker
        val c = Calendar.getInstance()
        val listener =
            TimePickerDialog.OnTimeSetListener { view, hour, minute ->
                c[Calendar.HOUR_OF_DAY] = hour
                c[Calendar.MINUTE] = minute
                // Hour and minute are not zero-padded, e.g. 9 and 5 give "9:5"; the HH:mm parse
                // still reads it, and the format below turns it into "09:05 AM".
                val given_time = hour.toString() +":"+ minute.toString()
                val sdf = SimpleDateFormat("HH:mm", Locale.ENGLISH)
                var convertedDate: Date? = null
                try {
                    convertedDate = sdf.parse(given_time)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                // Locale.US keeps the AM/PM marker in English, which the Locale.ENGLISH "hh:mm a"
                // parser below needs whatever the app language is.
                val sdf1 = SimpleDateFormat("hh:mm a", Locale.US)
                val time2 = sdf1.format(convertedDate)
                val selTime = binding.date.text.toString() + " " + time2
                val selectedTimeFormat = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH)
                // Uses the "dd-MM-yyyy" layout that datePickerDialogue writes into the date field,
                // so the two formats must stay in step.
                val selectedTime = selectedTimeFormat.parse(selTime)
                val currentCal = Calendar.getInstance()
                currentCal.time = selectedTime
                // The same one-day shift is applied to the limit below, so it cancels out in the
                // comparison.
                currentCal.add(Calendar.DATE, +1)
                Log.e("selected day=", currentCal.time.toString())


                // Earliest allowed pickup: one hour from now, shifted by a day like the selection
                val fixedTime = Calendar.getInstance()
                val f = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH)
                val nowText = f.format(fixedTime.time)
                // Formatting the time and parsing it back drops seconds and milliseconds, so the
                // limit falls on a whole minute.
                fixedTime.time = f.parse(nowText)
                fixedTime.add(Calendar.DATE, +1)
                fixedTime.add(Calendar.HOUR, +1)
                Log.e("selected time=", fixedTime.time.toString())


                // Example: at 10:20 today, picking 11:00 gives a limit of 11:20, which is after
                // 11:00, so the time is rejected; picking 11:20 is not strictly before the limit,
                // so it is accepted.
                if (fixedTime.time.after(currentCal.time)) {
                    binding.time.text = ""

                Toast.makeText(requireContext(), getString(R.string.cant_select_pasttime), Toast.LENGTH_SHORT).show()
            }
            else {
                    // The field keeps the "hh:mm a" text, which getPriceApi and submitHomeMoveApi
                    // send as pickup_time.
                    binding.time.text = time2
                }
        }
        val pickerDialog = TimePickerDialog(
            requireContext(),
            listener,
            c[Calendar.HOUR_OF_DAY],
            c[Calendar.MINUTE],
            false
        )
        pickerDialog.show()
    }
    /**
     * Opens on today's date. The picker month is zero-based, hence the +1, and the date is rebuilt
     * zero-padded, e.g. day 3 of month index 0 becomes "3-1-yyyy" and then "03-01-yyyy".
     */
    private fun datePickerDialogue() {
        val c = Calendar.getInstance()
        val mYear = c[Calendar.YEAR] // current year
        val mMonth = c[Calendar.MONTH] // current month
        val mDay = c[Calendar.DAY_OF_MONTH] // current day
        // date picker dialog
        val picker = DatePickerDialog(
            requireContext(),
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val date = "$dayOfMonth-${monthOfYear + 1}-$year"
                val initDate: Date = SimpleDateFormat("d-M-yyyy", Locale.ENGLISH).parse(date)
                val formatter = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                val formatedDate: String = formatter.format(initDate)
                binding.date.setText(formatedDate) },
            mYear,
            mMonth,
            mDay
        )
        // Sets the minimum one second before now, so today stays selectable while earlier days are
        // disabled.
        picker.datePicker.minDate = System.currentTimeMillis() - 1000
        picker.show()

    }
    /**
     * Runs only once a villa size is chosen. It copies the route and schedule into params and
     * observes the price result. On code 0 it shows the distance, and the price card appears
     * unless the amount is "0". Any other code, or a network error, clears the distance and hides
     * the card; submitHomeMoveApi and the spinner listener both read that distance text.
     */
    fun getPriceApi() {
        if (selectedSize !=""){
        params.userId=PreferenceHelper.with(requireContext()).getString("USER_ID","")
        params.villa_id=selectedSize
        params.from_lat=fromLat
        params.from_long=fromLong
        params.from_address=from_address
        params.to_lat=toLat
        params.to_long=toLong
        params.to_address=to_address
        params.pickup_date=binding.date.text.toString().trim()
        params.pickup_time=binding.time.text.toString()
        // The observer is tied to the host activity's lifecycle, not to the fragment view.
        viewModel.getHomeMovePrice(requireContext(),params).observe(requireActivity(),object :
            Observer<NetworkCall<BaseResponse<GetPriceHomemoveResponse>>> {
            override fun onChanged(it: NetworkCall<BaseResponse<GetPriceHomemoveResponse>>) {
                when (it) {
                    is NetworkCall.Success -> {

                        val v = it.response
                        when (v.errorcode) {
                            0 -> {
                              binding.distance.setText(v.data?.distance)
                                // The amount is compared as text, so a null amount also counts as
                                // non-zero and the card is shown.
                                if(v.data?.amount !="0"){
                                    binding.cardView.visibility=View.VISIBLE
                                    binding.textView43.setText(v.data?.amount)
                                }
                                else{
                                    binding.cardView.visibility=View.GONE
                                }
                            }
                            else -> {
                                Toast.makeText(requireContext(), v.message.toString(), Toast.LENGTH_SHORT).show()
                                binding.distance.setText("")
                                binding.cardView.visibility=View.GONE

                            }

                        }


                    }
                    is NetworkCall.Error -> {
                        binding.distance.setText("")
                        binding.cardView.visibility=View.GONE
                    }
                }
            }

        })
    }else{
            binding.cardView.visibility=View.GONE
        }
    }

    /**
     * Checks in order: date, time, origin, destination, and a non-zero priced distance. The first
     * failure shows its toast and stops. Otherwise it copies every field into params with paid_by
     * 1 and posts it. On code 0, online payment opens the returned URL; any other method opens
     * MainActivity at the booking list and finishes the host activity.
     */
    fun submitHomeMoveApi() {
        if (binding.date.text.toString().trim() != "") {
            if (binding.time.text.toString().trim() != "") {
                if (from_address !="") {
                    if (to_address !="") {
                        // Distance comes only from a successful price response and is cleared when
                        // pricing fails, so this blocks submission until the current route is priced.
                        if ((binding.distance.text.toString().trim().toFloatOrNull() ?: 0f) !=0f) {

                        params.userId=PreferenceHelper.with(requireContext()).getString("USER_ID","")
        params.villa_id=selectedSize
        params.from_lat=fromLat
        params.from_long=fromLong
        params.to_lat=toLat
        params.to_long=toLong
        // The check above already parsed this text with toFloatOrNull and found it non-zero.
        params.distance=binding.distance.text.toString().toFloat()
        params.pickup_date=binding.date.text.toString().trim()
        params.pickup_time=binding.time.text.toString().trim()
        // The amount is whatever the price card last showed.
        params.amount=binding.textView43.text.toString().trim()
        params.from_house=from_house
        params.from_landmark=from_landmark
        params.from_address=from_address
        params.to_house=to_house
        params.to_landmark=to_landmark
        params.to_address=to_address
        params.paid_by=1
                        viewModel.submitHomeMove(requireContext(),params).observe(requireActivity(),object :
                            Observer<NetworkCall<BaseResponse<StoreHomeMoveResponse>>> {
                            override fun onChanged(it: NetworkCall<BaseResponse<StoreHomeMoveResponse>>) {
                                when (it) {
                                    is NetworkCall.Success -> {

                                        val v = it.response
                                        when (v.errorcode) {
                                            0 -> {

                                                // 2 is the value the popup stores for the online
                                                // option.
                                                if (params.payment_method == 2) {
                                                    toPaymentWebview(v.data?.paymentUrl)
                                                } else {
                                                    startActivity(
                                                        Intent(
                                                            requireContext(),
                                                            MainActivity::class.java
                                                        ).putExtra("From", "ToBookingList")
                                                    )
                                                    requireActivity().finish()
                                                }
                                            }
                                            else -> {
                                                Toast.makeText(
                                                    requireContext(),
                                                    v.message.toString(),
                                                    Toast.LENGTH_SHORT
                                                ).show()

                                            }

                                        }


                                    }
                                }
                            }

                        })


                        } else {
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.please_enter_description),
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                    } else Toast.makeText(
                        requireContext(),
                        getString(R.string.please_select_location),
                        Toast.LENGTH_SHORT
                    ).show()
                } else Toast.makeText(
                    requireContext(),
                    getString(R.string.please_select_from_location),
                    Toast.LENGTH_SHORT
                ).show()
            } else Toast.makeText(
                requireContext(),
                getString(R.string.please_select_time),
                Toast.LENGTH_SHORT
            ).show()
        } else Toast.makeText(
            requireContext(),
            getString(R.string.please_select_date),
            Toast.LENGTH_SHORT
        ).show()

    }

    /**
     * Passes the URL under the "URL" extra, and it can be null when the response has no data;
     * unlike the other branch, the host activity is not finished here.
     */
    private fun toPaymentWebview(paymentUrl: String?) {
        activity?.let {
            it.startActivity(Intent(activity,PaymentWebviewActivity::class.java).putExtra("URL",paymentUrl))
        }
    }

    /**
     * On code 0 with a non-empty list, rebuilds villaArraylist and the spinner titles from the
     * names and selects the first entry. A selection records the villa id and reprices only when a
     * distance is already shown; otherwise pricing waits for the address results.
     */
    fun getVillaSize() {
        viewModel.getVillaSize(requireContext()).observe(requireActivity(),object :
            Observer<NetworkCall<BaseResponse<List<VillaSizeResponse>>>> {
            override fun onChanged(it: NetworkCall<BaseResponse<List<VillaSizeResponse>>>) {
                when (it) {
                    is NetworkCall.Success -> {

                        val v = it.response


                        when (v.errorcode) {
                            0 -> {

                                val vl = v.data
                                // An empty list leaves the previous entries and adapter untouched.
                                if(vl!!.size>0)  {
                                    villaArraylist.clear()
                                    villaArraylist.addAll(vl)
                                    Log.e("villaa==",villaArraylist.size.toString())

                                    var villaTitles: ArrayList<String?> = ArrayList()
                                    for (i in villaArraylist) {
                                        villaTitles.add(i.name.toString())
                                    }
                                    var villaAdapter = requireContext().applicationContext?.let {
                                        ArrayAdapter<String>(
                                            it,
                                            R.layout.layout_spinner_item, villaTitles
                                        )
                                    }

                                    binding.size.setAdapter(villaAdapter)
                                    binding.size.setSelection(0)
                                    binding.size.onItemSelectedListener =
                                        object : AdapterView.OnItemSelectedListener {
                                            override fun onItemSelected(
                                                parent: AdapterView<*>,
                                                view: View?,
                                                position: Int,
                                                id: Long
                                            ) {

                                                selectedSize = villaArraylist[position].id.toString()
                                                // Before any route is priced the distance text is
                                                // empty, so a selection only records selectedSize.
                                                if (selectedSize != ""
                                                        && binding.distance.text.toString() != "") {
                                                    getPriceApi()

                                                }

                                            }

                                            override fun onNothingSelected(parent: AdapterView<*>?) {

                                            }

                                        }
                                }

                            }
                            else -> {
                                Toast.makeText(requireContext(), v.message.toString(), Toast.LENGTH_SHORT).show()

                            }

                        }


                    }
                }
            }

        })
    }



    /**
     * Only RESULT_OK results are handled. Both request codes read the same FROM_* keys, and a
     * missing extra becomes the literal text "null" through toString.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
if(resultCode== Activity.RESULT_OK && requestCode==FROMCITY_CODE){

    from_address=data?.getStringExtra("FROM_ADDRESS").toString()
    fromLat=data?.getStringExtra("FROM_LATITUDE").toString()
    fromLong=data?.getStringExtra("FROM_LONGITUDE").toString()
    from_landmark=data?.getStringExtra("FROM_LANDMARK").toString()
    from_house=data?.getStringExtra("FROM_HOUSE").toString()
binding.fromLocation.setText(data?.getStringExtra("FROM_ADDRESS").toString())
    // A new origin triggers repricing only when a destination is already shown.
    if (!binding.toLocation.text.isNullOrEmpty()) getPriceApi()
}else if(resultCode== Activity.RESULT_OK && requestCode==TOCITY_CODE){

    to_address=data?.getStringExtra("FROM_ADDRESS").toString()
    toLat=data?.getStringExtra("FROM_LATITUDE").toString()
    toLong=data?.getStringExtra("FROM_LONGITUDE").toString()
    to_landmark=data?.getStringExtra("FROM_LANDMARK").toString()
    to_house=data?.getStringExtra("FROM_HOUSE").toString()
    binding.toLocation.setText(data?.getStringExtra("FROM_ADDRESS"))
    // The destination picker opens only once an origin is shown, so both ends are set by then.
    getPriceApi()


}

    }

    /**
     * Hides the soft keyboard for this fragment's view window; the cast to InputMethodManager
     * needs an attached context.
     */
    fun hideKeyboard(){
        val imm: InputMethodManager =
            getContext()?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.getWindowToken(), 0)
    }
}
