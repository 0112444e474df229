/*
 * Collects a cross-border shipment request into one CrossBordersParams object and sends it through
 * MainViewModel. An intro popup opens first, and the origin-city and truck-type lists load only
 * when a logged-in user presses its continue button. Picking an origin then loads the matching
 * destination list. Spinners, pickers, text fields and the SaveAddressActivity result each write
 * their own fields into params. valid() copies the text fields, checks every required value in
 * turn, and only then does submitItemApi() post the request; a success reply opens MainActivity
 * and closes this screen.
 */
package com.quadenor.ui.cross_borders

import android.app.Activity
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
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quadenor.BaseActivity
import com.quadenor.R
import com.quadenor.api.BaseResponse
import com.quadenor.api.NetworkCall
import com.quadenor.data.model.FromCityModel
import com.quadenor.data.model.VillaSizeResponse
import com.quadenor.data.requestData.CrossBordersParams
import com.quadenor.databinding.ActivityCrossBordersBinding
import com.quadenor.ui.address.SaveAddressActivity
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.util.LocaleHelper
import com.bumptech.glide.Glide
import lorsabex.appn.quadenor.data.viewModel.MainViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The binding and view model are set in onCreate and must not be read before it; every listener
 * afterwards reads and writes the shared params draft.
 */
class CrossBordersActivity : BaseActivity() {
    lateinit var binding: ActivityCrossBordersBinding
    lateinit var viewModel: MainViewModel

    /**
     * One request draft shared by every callback; each field stays null until its control writes
     * it, and valid() relies on those nulls to spot what is still missing.
     */
    var params = CrossBordersParams()
    /**
     * Set only when the stored language is en, ar or ku; for any other code both context and res
     * stay null.
     */
    var context: Context? = null
    var res: Resources? = null

    /**
     * The base context goes through LocaleHelper before resources are created, so strings load in
     * the chosen language; a null base is passed on as null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(it) })
    }

    /**
     * Kept in the same order as the destination spinner rows, so a spinner position indexes
     * straight into it to find the city id.
     */
    private var toCityArray = ArrayList<FromCityModel?>()
    /**
     * Same order as the origin spinner rows; the origin listener looks up the id here by position.
     */
    private var fromCityArray = ArrayList<FromCityModel?>()
    /**
     * Same order as the size spinner rows; the truck type id is looked up here by position.
     */
    private var trucktype = ArrayList<VillaSizeResponse?>()
    /**
     * Request code that ties the address screen's result back to the pick-up address in
     * onActivityResult.
     */
    var FROMCITY_CODE = 111

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCrossBordersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        // Language codes other than en, ar and ku leave the layout direction as the system set it;
        // ar and ku flip the window to right-to-left.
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
        // The popup gates the screen: lists are fetched only from its continue button, so all
        // three spinners stay empty until then.
        showDialog()

        binding.fromLocation.setOnClickListener {
            // The current coordinates, house and landmark travel with the request so the address
            // screen can start from the last choice; its answer arrives in onActivityResult under
            // FROMCITY_CODE.
            startActivityForResult(
                Intent(this, SaveAddressActivity::class.java)
                    .putExtra("FROM", "FROM_LOCATION")
                    .putExtra("Latitude", params.latitude)
                    .putExtra("Longitude", params.longitude)
                    .putExtra("Home", params.house)
                    .putExtra("Landmark", params.landmark)
                , FROMCITY_CODE
            )
        }

        binding.date.setOnClickListener { datePickerDialogue() }
        binding.back.setOnClickListener { finish() }
        // valid() also copies the text inputs into params, so it must run before submitItemApi()
        // reads them.
        binding.continueTv.setOnClickListener {
            if (valid()) {
                submitItemApi()
            }
        }
        binding.time.setOnClickListener { timePickerDialogue() }
        // Both buttons share one hour picker; the string passed in decides which params field and
        // label it fills.
        binding.loadingtime.setOnClickListener { loadingTimePicker("LoadingTime") }
        binding.unloadingtime.setOnClickListener { loadingTimePicker("UnLoadingTime") }

        // Radio ids map to commodity codes: overWeight gives 0 and hazhardous gives 1. Until one
        // is checked commodity_type stays null and valid() blocks submit.
        binding.radiogrp.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.overWeight -> {
                    params.commodity_type = 0
                }
                R.id.hazhardous -> {
                    params.commodity_type = 1
                }
            }

        }

    }

    /**
     * Shows a 0 to 23 hour wheel in a plain dialog. time changes only when the wheel moves, so OK
     * without moving it writes the empty starting string, which valid() later rejects; a moved
     * wheel gives a bare hour such as "7".
     */
    private fun loadingTimePicker(from: String) {
        var time: String = ""
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.number_picker)

        val np = dialog.findViewById<NumberPicker>(R.id.picker_hour)
        val ok = dialog.findViewById<TextView>(R.id.txt_picker_ok)
        val cancel = dialog.findViewById<TextView>(R.id.txt_picker_cancel)

        np.maxValue = 23
        np.minValue = 0

        np.isSelected = false
        // Wrapping lets the wheel step from 23 straight back to 0.
        np.wrapSelectorWheel = true
        np.clearFocus();

        np.setOnValueChangedListener { picker, oldval, newval ->
            Log.e("hour i=", newval.toString())
            // Logs the hour as milliseconds, for example 2 becomes 7200000; the result is used
            // only in the log.
            Log.e("hour formated=", TimeUnit.HOURS.toMillis(newval.toLong()).toString())
            time = newval.toString()
        }

        ok.setOnClickListener {
            // from is matched exactly; any other value only closes the dialog.
            if (from.equals("LoadingTime")) {
                params.loading_time = time
                binding.textView41.text = time
            } else if (from.equals("UnLoadingTime")) {
                params.unloading_time = time
                binding.textView43.text = time
            }

            dialog.cancel()
        }
        cancel.setOnClickListener { dialog.cancel() }
        dialog.show()

    }

    /**
     * The popup cannot be dismissed by back or outside taps, so it is left only through its
     * buttons: close finishes the activity, while continue either loads data for a logged-in user
     * or shows the login dialog and keeps the popup open.
     */
    private fun showDialog() {
        val dialog = Dialog(this@CrossBordersActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.introduction_popup)
        val continueButton = dialog.findViewById<View>(R.id.continueBtn) as TextView
        val title = dialog.findViewById<View>(R.id.title) as TextView
        title.text = resources.getText(R.string.cross_borders)
        val description = dialog.findViewById<View>(R.id.description) as TextView
        description.text = resources.getText(R.string.would_you_like_to_ship_your_goods_to_other_countries)
        val backButton = dialog.findViewById<View>(R.id.close) as ImageView
        val image = dialog.findViewById<View>(R.id.contentImage) as ImageView


        // Glide places the bundled drawable into the popup's image view.
        Glide.with(this)
            .load(resources.getDrawable(R.drawable.res_group_11250))
            .into(image)

        backButton.setOnClickListener {
            finish()
            dialog.dismiss()
        }
        continueButton.setOnClickListener {
            if (isLoggedIn()) {
                dialog.dismiss()
                // Origins and truck types load side by side; destinations wait until an origin is
                // selected.
                getFromCity()
                getTruckTypeApi()
            } else {
                showLoginDialog()
            }

        }
        dialog.show()
    }

    /**
     * Rebuilds the destination spinner from the given list. A null list gives an empty spinner,
     * and a null entry shows as the text "null". Row order matches the list, which the listener
     * relies on.
     */
    private fun toSpinnerDialogue(toCity: List<FromCityModel?>?) {
        val spinnerArray = ArrayList<String?>()
        var adapter: ArrayAdapter<String?>? = null
        toCity?.forEach { spinnerArray.add("${it?.cityName}") }

        Log.e("sizeesp1=", spinnerArray.size.toString())

        if (this.applicationContext != null) {
            adapter = ArrayAdapter<String?>(
                this.applicationContext,
                R.layout.layout_spinner_item, spinnerArray
            )
        };
        binding.toCity?.adapter = adapter
        binding.toCity?.setSelection(0)
        binding.toCity.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                p0: AdapterView<*>,
                p1: View?,
                position: Int,
                p3: Long
            ) {
                Log.e("gg", "hhh")
                // position indexes toCityArray, which getToCity fills from the same list just
                // before calling here, so row and id stay aligned.
                params.to_city_id = toCityArray.get(position)?.cityId.toString()
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }
    }

    /**
     * Rebuilds the origin spinner the same way as the destination one, but each selection also
     * starts a fresh destination fetch.
     */
    private fun fromSpinnerDialogue(fromCity: List<FromCityModel?>?) {
        val spinnerArray = ArrayList<String?>()
        var adapter: ArrayAdapter<String?>? = null
        fromCity?.forEach { spinnerArray.add("${it?.cityName}") }

        if (this.applicationContext != null) {
            adapter = ArrayAdapter<String?>(
                this.applicationContext,
                R.layout.layout_spinner_item, spinnerArray
            )
        };
        binding.fromcity?.adapter = adapter
        binding.fromcity?.setSelection(0)
        binding.fromcity.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                p0: AdapterView<*>,
                p1: View?,
                position: Int,
                p3: Long
            ) {
                Log.e("gg", "hhh")
                // from_city_id is set before getToCity runs because getToCity compares each
                // reply's origin against this field to drop stale answers.
                params.from_city_id = fromCityArray.get(position)?.cityId.toString()
                getToCity(fromCityArray.get(position)?.cityId.toString())
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }
    }


    private fun timePickerDialogue() {
        // The time is checked against the pick-up date, so the date is picked first.
        if (params.pickup_date == null) {
            Toast.makeText(this, "Please select pick up date", Toast.LENGTH_SHORT).show()
            return
        }
        // cal starts at the current moment, so the dialog opens on the current hour and minute.
        val cal = Calendar.getInstance()
        val timeSetListener =
            TimePickerDialog.OnTimeSetListener { timePicker, hour, minute ->
                cal[Calendar.HOUR_OF_DAY] = hour
                cal[Calendar.MINUTE] = minute

                // The picked values become text such as "9:5" for 9 and 5; HH:mm reads that back
                // as 09:05 and hh:mm a prints it as "09:05 AM".
                val time = "$hour:$minute"
                val fmt = SimpleDateFormat("HH:mm")
                var date: Date? = null
                try {
                    date = fmt.parse(time)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                val fmtOut = SimpleDateFormat("hh:mm a", Locale.US)
                val formattedTime = fmtOut.format(date)


                // pickup_date holds a dd-MM-yyyy value here, as the picker opens only after the
                // date is picked. The AM/PM text is US style, so it is read back in Locale.US.
                val pickupDateTime = "${params.pickup_date} ${formattedTime}"
                val pattern = "dd-MM-yyyy hh:mm a"
                var date1: Date? = null
                val formatter = SimpleDateFormat(pattern, Locale.US)
                date1 = formatter.parse(pickupDateTime)

                val pickupCal = Calendar.getInstance()
                pickupCal.time = date1
                // A day is added here and to now below, so both sides shift equally and the real
                // rule is that pick-up must be at least one hour after now.
                pickupCal.add(Calendar.DATE, 1)
                Log.e("selected day=", pickupCal.time.toString())

                val earliestCal = Calendar.getInstance()
                val dateFormat = SimpleDateFormat("dd-MM-yyyy hh:mm a")
                // Formatting now and parsing it back drops the seconds and milliseconds, so the
                // comparison works to the whole minute.
                earliestCal.time = dateFormat.parse(dateFormat.format(earliestCal.time))

                earliestCal.add(Calendar.DATE, 1)
                // Example: at 10:20 today the limit becomes 11:20 today, so a pick-up today at
                // 11:00 is refused and one at 11:30 is accepted.
                earliestCal.add(Calendar.HOUR, 1)

                Log.e("selected time=", earliestCal.time.toString())
                // after is strict, so a pick-up exactly one hour from now, to the minute, is still
                // accepted.
                if (earliestCal.time.after(pickupCal.time)) {
                    binding.time.text = ""
                    // Clearing pickup_time on refusal makes valid() block submit until a later
                    // time is chosen.
                    params.pickup_time = null
                    Toast.makeText(this, "Can't select past time", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    binding.time.text = formattedTime
                    params.pickup_time = formattedTime
                }


            }
        TimePickerDialog(
            this,
            timeSetListener,
            cal[Calendar.HOUR_OF_DAY],
            cal[Calendar.MINUTE],
            false
        ).show()
    }

    /**
     * The picker gives a zero-based month, hence the +1. Parsing with d-M-yyyy and printing with
     * dd-MM-yyyy pads both parts, so day 3 with month index 0 becomes "03-01-" followed by the
     * year, the form the time check parses.
     */
    private fun datePickerDialogue() {
        val c = Calendar.getInstance()
        val year = c[Calendar.YEAR]
        val mMonth = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]
        val dpd = DatePickerDialog(this,
            { view, year, monthOfYear, dayOfMonth ->
                val str = ("$dayOfMonth-${monthOfYear + 1}-$year")
                val date = SimpleDateFormat("d-M-yyyy", Locale.ENGLISH).parse(str)
                val targetFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                binding.date.text = targetFormat.format(date)
                // A new date leaves any earlier pickup_time in place; the one-hour check runs only
                // when the time picker is used.
                params.pickup_date = targetFormat.format(date)
            }, year, mMonth, day
        )
        // Setting the minimum one second before now keeps today selectable while blocking earlier
        // days.
        dpd.datePicker.minDate = System.currentTimeMillis() - 1000
        dpd.show()
    }


    /**
     * Clears the origin list, then observes the view model's result. Only NetworkCall.Success is
     * handled, and inside it only an errorcode of 0 counts as data; other codes toast the server's
     * error text, and other states fall through the when untouched.
     */
    private fun getFromCity() {
        fromCityArray.clear()
        viewModel.getfromcityListCrossBorder(this).observe(this,
            Observer {
                when (it) {
                    is NetworkCall.Success -> {
                        if (it.response.errorcode != null && it.response.errorcode!! == 0) {
                            val data: BaseResponse<List<FromCityModel>> =
                                it.response
                            // The list is filled before the spinner is built, so spinner positions
                            // match list indexes.
                            fromCityArray.addAll(data.data!!)
                            fromSpinnerDialogue(data.data)
                        } else {
                            Toast.makeText(this, it.response.error, Toast.LENGTH_SHORT).show()
                        }
                    }
                }


            })
    }

    private fun getToCity(fromId: String) {
        // Cleared first so a destination picked for an earlier origin cannot be submitted while
        // the new list loads.
        params.to_city_id = null
        viewModel.gettocityListCrossBorder(this, fromId).observe(this,
            Observer {
                when (it) {
                    is NetworkCall.Success -> {
                        // An answer for an origin that is no longer selected is dropped.
                        if (fromId != params.from_city_id) return@Observer
                        if (it.response.errorcode != null && it.response.errorcode!! == 0) {
                            val data: BaseResponse<List<FromCityModel>> =
                                it.response
                            // Replaced on each answer, so it always lists what the spinner built
                            // from that answer shows.
                            toCityArray.clear()
                            toCityArray.addAll(data.data!!)
                            toSpinnerDialogue(data.data)
                        } else {
                            Toast.makeText(this, it.response.error, Toast.LENGTH_SHORT).show()
                        }
                    }
                }


            })
    }


    /**
     * Clears the truck type list and fills it from the view model on errorcode 0, then builds the
     * size spinner; any other code toasts the server's error text.
     */
    private fun getTruckTypeApi() {
        trucktype.clear()
        viewModel.gettruckTypeListAll(this).observe(this,
            Observer {
                when (it) {
                    is NetworkCall.Success -> {
                        if (it.response.errorcode != null && it.response.errorcode!! == 0) {
                            val data: BaseResponse<List<VillaSizeResponse>> =
                                it.response
                            trucktype.addAll(data.data!!)
                            truckTypeDialogue()
                        } else {
                            Toast.makeText(this, it.response.error, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

            })
    }


    /**
     * Builds the size spinner from the trucktype field rather than a parameter, so getTruckTypeApi
     * must fill that field first; a null name shows as "null".
     */
    private fun truckTypeDialogue() {
        val spinnerArray = ArrayList<String?>()
        var adapter: ArrayAdapter<String?>? = null
        trucktype.forEach { spinnerArray.add("${it?.name}") }


        if (this.applicationContext != null) {
            adapter = ArrayAdapter<String?>(
                this.applicationContext,
                R.layout.layout_spinner_item, spinnerArray
            )
        };
        binding.size?.adapter = adapter
        binding.size?.setSelection(0)
        binding.size.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                p0: AdapterView<*>,
                p1: View?,
                position: Int,
                p3: Long
            ) {
                // Stores the id of the truck type at the chosen row as a string.
                params.truck_type_id = trucktype.get(position)?.id.toString()
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }

    }


    /**
     * Only an OK result for FROMCITY_CODE is used; a cancel keeps the earlier address.
     * getStringExtra gives null for a missing key, and a null FROM_ADDRESS makes valid() ask for
     * the address again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == FROMCITY_CODE) {
            params.address = data?.getStringExtra("FROM_ADDRESS")
            params.latitude = data?.getStringExtra("FROM_LATITUDE")
            params.longitude = data?.getStringExtra("FROM_LONGITUDE")
            params.landmark = data?.getStringExtra("FROM_LANDMARK")
            params.house = data?.getStringExtra("FROM_HOUSE")
            binding.fromLocation.text = data?.getStringExtra("FROM_ADDRESS")
        }
    }

    /**
     * Copies the text inputs into params, then checks fields one by one and stops at the first gap
     * with a toast, so the user sees one message at a time. Inputs are trimmed, so a field holding
     * only spaces counts as empty.
     */
    private fun valid(): Boolean {
        params.package_type = binding.typeOfPackaging.text.toString().trim()
        params.description = binding.descripion.text.toString().trim()
        params.remarks = binding.remark.text.toString().trim()
        params.weight = binding.weightofGoods.text.toString().trim()
        params.expected_price = binding.expectedPrice.text.toString().trim()
        // paid_by is fixed to 1 here; no control on this screen sets it.
        params.paid_by = 1
        // The truck count is read from the view bound as distance.
        params.no_of_trucks = binding.distance.text.toString().trim()

        if (params.address == null || params.address.equals("")) {
            Toast.makeText(this, "Please select Address", Toast.LENGTH_SHORT).show()
            return false
        }
        if (params.from_city_id == null || params.from_city_id.equals("")) {
            Toast.makeText(this, "Please select from city", Toast.LENGTH_SHORT).show()
            return false
        }
        if (params.to_city_id == null || params.to_city_id.equals("")) {
            Toast.makeText(this, "Please select to city", Toast.LENGTH_SHORT).show()
            return false
        }
        if (params.no_of_trucks == null || params.no_of_trucks.equals("")) {
            Toast.makeText(this, "Please add No.of trucks", Toast.LENGTH_SHORT).show()
            return false
        }
        if (params.truck_type_id == null || params.truck_type_id.equals("")) {
            Toast.makeText(this, "Please select trucks type", Toast.LENGTH_SHORT).show()
            return false
        }
        if (params.package_type == null || params.package_type.equals("")) {
            Toast.makeText(this, "Please enter type of packaging", Toast.LENGTH_SHORT).show()
            return false
        }
        if (params.pickup_date == null || params.pickup_date.equals("")) {
            Toast.makeText(this, "Please select pick up date", Toast.LENGTH_SHORT).show()
            return false
        }
        if (params.pickup_time == null || params.pickup_time.equals("")) {
            Toast.makeText(this, "Please select pickup time", Toast.LENGTH_SHORT).show()
            return false
        }
        if (params.description == null || params.description.equals("")) {
            Toast.makeText(this, "Please enter goods description", Toast.LENGTH_SHORT).show()
            return false
        }

        if (params.remarks == null || params.remarks.equals("")) {
            Toast.makeText(this, "Please enter remarks", Toast.LENGTH_SHORT).show()
            return false
        }

        // commodity_type is an Int, so only null is tested; 0 is a valid choice.
        if (params.commodity_type == null) {
            Toast.makeText(this, "Please select commodity", Toast.LENGTH_SHORT).show()
            return false
        }

        if (params.weight == null || params.weight.equals("")) {
            Toast.makeText(this, "Please enter weight of goods", Toast.LENGTH_SHORT).show()
            return false
        }

        if (params.loading_time == null || params.loading_time.equals("")) {
            Toast.makeText(this, "Please enter loading time", Toast.LENGTH_SHORT).show()
            return false
        }

        if (params.unloading_time == null || params.unloading_time.equals("")) {
            Toast.makeText(this, "Please enter unLoading time", Toast.LENGTH_SHORT).show()
            return false
        }

        if (params.expected_price == null || params.expected_price.equals("")) {
            Toast.makeText(this, "Please enter expected price", Toast.LENGTH_SHORT).show()
            return false
        }
        if (params.paid_by == null) {
            Toast.makeText(this, "Please select payment", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Posts the whole params object. On errorcode 0 the reply's error field is shown as the
     * message, MainActivity opens and this screen finishes; any other code shows that field as the
     * failure text and keeps the form filled for another try.
     */
    private fun submitItemApi() {
        viewModel.storeCrossBorder(this, params).observe(this,
            Observer {
                when (it) {
                    is NetworkCall.Success -> {
                        if (it.response.errorcode != null && it.response.errorcode!! == 0) {
                            Toast.makeText(this, "${it.response.error}", Toast.LENGTH_SHORT)
                                .show()

                            startActivity(Intent(this, MainActivity::class.java))
                            finish()
                        } else {
                            Toast.makeText(this, "${it.response.error}", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            })
    }
}
