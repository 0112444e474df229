/*
 * Collects an office-move booking into one shared OfficeMoveParams object: pickup and drop
 * addresses from an address screen, a desk size from a spinner, and a pickup date and time from
 * pickers. Address results arrive through onActivityResult. Those results and each desk selection
 * trigger a price request, whose distance and amount are written back into the params and the
 * price card. Choosing a payment method and confirming validates the params and submits them.
 * Payment method 2 then opens a web view for the returned URL; any other method returns to the
 * main screen. Two channel helpers turn an EditText's edits into a stream and debounce that
 * stream.
 */
package com.quadenor.ui.home_move.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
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
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.quadenor.R
import com.quadenor.api.NetworkCall
import com.quadenor.data.model.VillaSizeResponse
import com.quadenor.data.requestData.OfficeMoveParams
import com.quadenor.databinding.FragmentMoveOfficeBinding
import com.quadenor.databinding.LayoutPaymentmethodBinding
import com.quadenor.ui.address.SaveAddressActivity
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.paymentWebview.PaymentWebviewActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import lorsabex.appn.quadenor.data.viewModel.MainViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.selects.select

class MoveOfficeFragment : Fragment() {
    lateinit var binding: FragmentMoveOfficeBinding
    lateinit var viewModel: MainViewModel
    /**
     * Single mutable request object that every listener and result handler writes into; both the
     * price call and the submit call send it as it stands at that moment.
     */
    var officeParams = OfficeMoveParams()
    /**
     * Request codes that onActivityResult uses to tell a pickup-address result (111) from a
     * drop-address result (222).
     */
    var FROMCITY_CODE = 111
    var TOCITY_CODE = 222
    /**
     * Desk-size entries in the same order as the spinner labels, so a spinner position indexes
     * straight into this list to find desk_id.
     */
    private var villaArraylist: ArrayList<VillaSizeResponse> = ArrayList()
    /**
     * countrycode is copied into receiver_cc on submit, and countryName is sent to the address
     * screen for the drop location; both start empty.
     */
    var countrycode: String = ""
    var countryName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentMoveOfficeBinding.inflate(inflater, container, false)
        // The ViewModel is scoped to the hosting activity, and the LiveData results below are
        // observed with the activity as lifecycle owner.
        viewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        // The desk list is requested as soon as the view is built; its spinner listener is what
        // sets desk_id and requests a price.
        getDeskList()

        // Current pickup values are passed so the address screen can start from them; the reply
        // returns to onActivityResult under FROMCITY_CODE.
        binding.fromLocation.setOnClickListener {
            startActivityForResult(
                Intent(
                    requireContext(),
                    SaveAddressActivity::class.java
                ).putExtra("FROM", "FROM_LOCATION")
                    .putExtra("Latitude", officeParams.from_lat)
                    .putExtra("Longitude", officeParams.from_long)
                    .putExtra("Home", officeParams.from_house)
                    .putExtra("Landmark", officeParams.from_landmark), FROMCITY_CODE
            )
        }


        binding.toLocation.setOnClickListener {
            // The drop address can be opened only once the pickup field shows text.
            if (binding.fromLocation.text.isNullOrEmpty()) {
                Toast.makeText(requireContext(),"Please select from location", Toast.LENGTH_SHORT).show()
            }else {
                // Sends the current drop values together with the receiver name, phone and
                // countryName; the reply returns under TOCITY_CODE.
                startActivityForResult(
                    Intent(
                        requireContext(),
                        SaveAddressActivity::class.java
                    ).putExtra("FROM", "FROM_LOCATION")
                        .putExtra("Latitude", officeParams.to_lat)
                        .putExtra("Longitude", officeParams.to_long)
                        .putExtra("Home", officeParams.to_house)
                        .putExtra("Landmark", officeParams.to_landmark)
                        .putExtra("Name", officeParams.receiver_name)
                        .putExtra("PhoneNo", officeParams.receiver_phone)
                        .putExtra("CountryCode", countryName), TOCITY_CODE
                )
            }

        }

        binding.date.setOnClickListener {
            datePickerDialogue()
        }

        binding.time.setOnClickListener {
            timePickerDialogue()
        }

        // This view opens the payment sheet, which is the only path to submission shown here.
        binding.textView44.setOnClickListener {
            openPaymentPopup()
        }


        return binding.root
    }

    /**
     * Builds a bottom sheet in which the radio choice writes payment_method, 1 for cod and 2 for
     * online. Confirm is refused while payment_method is still null.
     */
    fun openPaymentPopup() {
        activity?.let {
            val dialog = BottomSheetDialog(it, com.quadenor.R.style.TransparentDialog)
            val binding = LayoutPaymentmethodBinding.inflate(layoutInflater)
            binding.group.setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    com.quadenor.R.id.cod -> {
                        officeParams.payment_method = 1
                    }

                    com.quadenor.R.id.online -> {
                        officeParams.payment_method = 2
                    }

                }
            }
            binding.confirm.setOnClickListener {
                if (officeParams.payment_method == null) {
                    Toast.makeText(it.context, "Please select payment mode", Toast.LENGTH_SHORT).show()
                } else {
                    // The sheet is dismissed right after submitApi starts, even if validation
                    // inside it fails and shows a toast.
                    submitApi()
                    dialog.dismiss()
                }
            }
            dialog.setContentView(binding.root)
            dialog.show()
        }
    }

    /**
     * Sets paid_by to 1 and receiver_cc from countrycode, runs valid(), and only then posts the
     * params. With errorcode 0, payment_method 2 leads to the payment web view. Any other method
     * reopens MainActivity with "From" set to "ToBookingList". A nonzero errorcode shows the
     * server message, and results other than Success are not handled.
     */
    fun submitApi() {
        officeParams.paid_by = 1
        officeParams.receiver_phone = officeParams.receiver_phone
        officeParams.receiver_cc = countrycode

        if (valid()) {
            viewModel.storeOfficeMove(
                requireContext(),
                officeParams
            ).observe(
                requireActivity()
            ) {
                when (it) {
                    is NetworkCall.Success -> {
                        if (it.response.errorcode == 0) {
                            if (officeParams.payment_method == 2) {
                                toPaymentWebview(it.response.data?.paymentUrl)
                            } else {
                                startActivity(
                                    Intent(
                                        requireContext(),
                                        MainActivity::class.java
                                    ).putExtra("From", "ToBookingList")
                                )
                                // Finishing the host activity ends the booking flow, so back
                                // navigation does not return to this form.
                                requireActivity().finish()
                            }
                        } else {
                            Toast.makeText(
                                requireContext(), "${it.response.message}", Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        }
    }


    /**
     * Starts PaymentWebviewActivity with the URL under the "URL" key; the URL is null when the
     * response carried no data, and nothing starts if the fragment has no activity.
     */
    private fun toPaymentWebview(paymentUrl: String?) {
        activity?.let {
            it.startActivity(
                Intent(
                    getActivity(), PaymentWebviewActivity::class.java
                ).putExtra(
                    "URL", paymentUrl
                )
            )
        }
    }

    /**
     * Turns edits of this EditText into a channel. Each edit sends the whole current text, and
     * null text is sent as an empty string. UNLIMITED capacity means offer never has to drop a
     * value.
     */
    fun EditText.onTextChanged(): ReceiveChannel<String> {
        val channel = Channel<String>(Channel.UNLIMITED)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }



            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                channel.offer(s?.toString() ?: "")
            }
        })
        return channel
    }


    // Passes on the latest value once no newer one has arrived within [time].
    fun <T> ReceiveChannel<T>.debounce(time: Long, unit: TimeUnit = TimeUnit.MILLISECONDS): ReceiveChannel<T> {
        // CONFLATED output keeps only the newest emitted value if the consumer reads slowly.
        val channel = Channel<T>(Channel.CONFLATED)
        GlobalScope.launch {
            // Waits for the first upstream value before any timeout starts counting.
            var v = this@debounce.receive()
            do {
                // Each round races the timeout against the next upstream value, and a new value
                // replaces v and restarts the wait. For example, with time 300 ms, inputs at 0,
                // 100 and 250 ms emit only the third, at about 550 ms.
                select<Boolean> {
                    onTimeout(time) {
                        channel.offer(v)
                        // After emitting, the loop blocks for a fresh value, so the same value is
                        // not sent again on every timeout.
                        v = this@debounce.receive()
                        true
                    }
                    this@debounce.onReceive {
                        v = it
                        true
                    }
                }
            } while (true)
        }
        return channel
    }



    /**
     * Copies the displayed amount into the params first. It then checks pickup, drop, desk,
     * distance, date and time in that order, stopping at the first missing one with its own toast.
     */
    private fun valid(): Boolean {
        officeParams.amount = binding.textView43.text.toString().trim()
        if (officeParams.from_address == null || officeParams.from_address == "") {
            Toast.makeText(
                requireContext(), getString(R.string.please_select_from_location), Toast.LENGTH_SHORT
            ).show()
            return false
        }

        if (officeParams.to_address == null || officeParams.to_address == "") {
            Toast.makeText(
                requireContext(), getString(R.string.please_select_location), Toast.LENGTH_SHORT
            ).show()
            return false
        }

        if (officeParams.desk_id == null) {
            Toast.makeText(
                requireContext(), getString(R.string.please_select_no_of_desks), Toast.LENGTH_SHORT
            ).show()
            return false
        }

        // distance is set only by a successful price reply and cleared on a failed one, so a
        // failed price request blocks submission until a later request succeeds.
        if (officeParams.distance == null) {
            Toast.makeText(
                requireContext(), getString(R.string.please_add_distance), Toast.LENGTH_SHORT
            ).show()
            return false
        }

        if (officeParams.pickup_date == null || officeParams.pickup_date == "") {
            Toast.makeText(
                requireContext(), getString(R.string.please_select_pickup_date), Toast.LENGTH_SHORT
            ).show()
            return false
        }

        if (officeParams.pickup_time == null || officeParams.pickup_time == "") {
            Toast.makeText(
                requireContext(), getString(R.string.please_select_time), Toast.LENGTH_SHORT
            ).show()
            return false
        }

        return true
    }

    /**
     * Prices only when desk_id is set and otherwise hides the price card. Both address halves and
     * the desk id come from officeParams as they stand when the call is made.
     */
    fun getPriceApi() {
        if (officeParams.desk_id != null) {
            viewModel.getOfficeMovePrice(
                requireContext(),
                officeParams
            ).observe(
                requireActivity()
            ) {
                when (it) {
                    is NetworkCall.Success -> {
                        if (it.response.errorcode == 0) {
                            binding.distance.setText(it.response.data?.distance)

                            // Stored as a Float, so for example "12.5" becomes 12.5f; this
                            // non-null value is what valid() checks.
                            officeParams.distance = it.response.data?.distance!!.toFloat()

                            // The comparison is on text, so only exactly "0" hides the card and
                            // "0.00" would still show it.
                            if (it.response.data?.amount != "0") {
                                binding.cardView.visibility = CardView.VISIBLE
                                binding.textView43.text = it.response.data?.amount
                            } else {
                                binding.cardView.visibility = CardView.GONE
                            }

                        } else {
                            Toast.makeText(
                                requireContext(), "${it.response.message}", Toast.LENGTH_SHORT
                            ).show()
                            officeParams.distance = null
                            binding.cardView.visibility = CardView.GONE
                        }
                    }

                    is NetworkCall.Error -> {
                        // Clearing distance on an error result keeps valid() from accepting a
                        // price that was never confirmed.
                        officeParams.distance = null
                        binding.cardView.visibility = CardView.GONE
                    }
                }
            }
        } else {
            binding.cardView.visibility = CardView.GONE

        }

    }

    private fun timePickerDialogue() {
        val cal = Calendar.getInstance()
        // The picker opens at the current hour and minute in 12-hour mode because the last
        // argument is false.
        val timeSetListener = TimePickerDialog.OnTimeSetListener { timePicker, hour, minute ->
            cal.set(Calendar.HOUR_OF_DAY, hour)
            cal.set(Calendar.MINUTE, minute)
            // Builds unpadded "H:m" text; for example, hour 9 and minute 5 give "9:5", which HH:mm
            // parses as 09:05 and the 12-hour US format shows as "09:05 AM".
            val sdf24Hour = "$hour:$minute"
            val sdf = SimpleDateFormat("HH:mm")
            var date: Date? = null
            try {
                date = sdf.parse(sdf24Hour)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val mSimpleDateFormat12Hour = SimpleDateFormat("hh:mm a", Locale.US)
            val sdf12Hour = mSimpleDateFormat12Hour.format(date)
            binding.time.setText(sdf12Hour)
            // The same 12-hour text goes both to the field and to pickup_time.
            officeParams.pickup_time = sdf12Hour
        }
        TimePickerDialog(
            requireContext(),
            timeSetListener,
            cal[Calendar.HOUR_OF_DAY],
            cal[Calendar.MINUTE],
            false
        ).show()
    }

    private fun datePickerDialogue() {
        val currentDate = Calendar.getInstance()
        val year = currentDate[Calendar.YEAR]
        val month = currentDate[Calendar.MONTH]
        // The picker opens on today's date.
        val day = currentDate[Calendar.DAY_OF_MONTH]

        val dpd = DatePickerDialog(
            requireContext(),
            DatePickerDialog.OnDateSetListener { view, mYear, mMonth, mDay ->
                val mDate = "$mDay-${mMonth + 1}-$mYear"
                val sdf = SimpleDateFormat("d-M-yyyy", Locale.ENGLISH)
                val date = sdf.parse(mDate)
                val sdf1 = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                binding.date.setText(sdf1.format(date))
                officeParams.pickup_date = sdf1.format(date)

            },
            year,
            month,
            day,
        )
        // A minimum one second before now blocks past days while keeping today selectable.
        dpd.datePicker.minDate = (System.currentTimeMillis() - 1000)
        dpd.show()

    }

    /**
     * Both branches read the same FROM_* extra keys and differ only in which half of the params
     * they fill. A pickup result requests a price only if a drop address is already shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == FROMCITY_CODE) {
            officeParams.from_address = data?.getStringExtra("FROM_ADDRESS")
            officeParams.from_lat = data?.getStringExtra("FROM_LATITUDE")
            officeParams.from_long = data?.getStringExtra("FROM_LONGITUDE")
            officeParams.from_landmark = data?.getStringExtra("FROM_LANDMARK")
            officeParams.from_house = data?.getStringExtra("FROM_HOUSE")


            binding.fromLocation.setText(data?.getStringExtra("FROM_ADDRESS"))
            if (!binding.toLocation.text.isNullOrEmpty()) getPriceApi()
        } else if (resultCode == Activity.RESULT_OK && requestCode == TOCITY_CODE) {
            // The drop result is read from the FROM_* keys as well, because the address screen was
            // opened with "FROM" set to "FROM_LOCATION" in both cases.
            officeParams.to_address = data?.getStringExtra("FROM_ADDRESS")
            officeParams.to_lat = data?.getStringExtra("FROM_LATITUDE")
            officeParams.to_long = data?.getStringExtra("FROM_LONGITUDE")
            officeParams.to_landmark = data?.getStringExtra("FROM_LANDMARK")
            officeParams.to_house = data?.getStringExtra("FROM_HOUSE")
            Log.e("addr=","${officeParams.to_address}")

            binding.toLocation.setText(data?.getStringExtra("FROM_ADDRESS"))

            // The price is fetched again after every drop address result and on every desk
            // selection.
            getPriceApi()
        }
    }

    /**
     * Loads the desk sizes. A non-empty list refills villaArraylist and builds one spinner label
     * per entry name, and the first entry is selected. An empty list leaves the spinner as it was,
     * and a nonzero errorcode shows the server message.
     */
    private fun getDeskList() {
        viewModel.getofficeDeskSize(
            requireContext()
        ).observe(
            requireActivity()
        ) {
            when (it) {
                is NetworkCall.Success -> {
                    if (it.response.errorcode == 0) {
                        val data = it.response.data
                        if (data!!.size > 0) {
                            villaArraylist.clear()
                            villaArraylist?.addAll(data)
                            Log.e("villaa==", "${villaArraylist.size}");
                            val options: MutableList<String> = ArrayList()
                            if (villaArraylist != null) {
                                for (rooms in villaArraylist) {
                                    options.add("${rooms.name}")
                                }
                            }
                            val dataAdapter: ArrayAdapter<String>? =
                                requireContext().applicationContext?.let {
                                    ArrayAdapter<String>(
                                        it,
                                        R.layout.layout_spinner_item,
                                        options
                                    )
                                }

                            binding?.size?.setAdapter(dataAdapter)
                            binding?.size?.setSelection(0)
                            binding.size.onItemSelectedListener =
                                object : AdapterView.OnItemSelectedListener {
                                    override fun onItemSelected(
                                        parent: AdapterView<*>,
                                        view: View?,
                                        position: Int,
                                        id: Long
                                    ) {
                                        // The position indexes villaArraylist directly because the
                                        // labels were built from it in the same order; each change
                                        // requests a new price.
                                        officeParams.desk_id = villaArraylist?.get(position)?.id
                                        getPriceApi()

                                    }

                                    override fun onNothingSelected(parent: AdapterView<*>) {}
                                }
                        }
                    } else {
                        Toast.makeText(
                            requireContext(), "${it.response.message}", Toast.LENGTH_SHORT
                        ).show()
                    }
                }


            }
        }

    }



    /**
     * Hides the soft keyboard for the window holding this fragment's view; the 0 flag requests no
     * special hiding behaviour.
     */
    fun hideKeyboard() {
        val imm = context?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            view?.windowToken,
            0
        )

    }

}
