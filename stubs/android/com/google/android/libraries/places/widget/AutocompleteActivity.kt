// A small replacement of the Places SDK's AutocompleteActivity for this app's host here, Robolectric:
// the Places SDK is not served. Built in code (no layout resources): a search field and a list.
// Typing runs Android's Geocoder.getFromLocationName(query, 5) off the main thread and lists the
// addresses; picking one finishes with RESULT_OK and the Place, a geocoder failure with RESULT_ERROR
// and a Status, Back with RESULT_CANCELED.
package com.google.android.libraries.places.widget

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import java.util.Locale

class AutocompleteActivity : Activity() {

    private lateinit var adapter: ArrayAdapter<String>
    private val results = ArrayList<Address>()
    private var fields: Set<String> = emptySet()

    /** Only the answer to the latest query is shown. */
    private var searchCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!Places.isInitialized()) {
            finishWithError(Status(CommonStatusCodes.DEVELOPER_ERROR, "Places must be initialized first."))
            return
        }
        fields = intent.getStringArrayExtra(Autocomplete.EXTRA_FIELDS)?.toSet() ?: emptySet()

        val search = EditText(this)
        search.hint = "Search"
        search.setSingleLine()
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        val list = ListView(this)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ -> pick(results[position]) }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                search(s?.toString()?.trim() ?: "")
            }
        })

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(search, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        root.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
    }

    private fun search(query: String) {
        val count = ++searchCount
        if (query.isEmpty()) {
            show(emptyList())
            return
        }
        val geocoder = Geocoder(this, Locale.getDefault())
        Thread {
            val outcome: Any = try {
                @Suppress("DEPRECATION")
                geocoder.getFromLocationName(query, 5).orEmpty().filter { it.hasLatitude() && it.hasLongitude() }
            } catch (e: Exception) {
                e
            }
            runOnUiThread {
                if (count != searchCount || isFinishing) return@runOnUiThread
                if (outcome is Exception) {
                    finishWithError(Status(CommonStatusCodes.NETWORK_ERROR, outcome.message ?: outcome.toString()))
                } else {
                    @Suppress("UNCHECKED_CAST")
                    show(outcome as List<Address>)
                }
            }
        }.start()
    }

    private fun show(addresses: List<Address>) {
        results.clear()
        results.addAll(addresses)
        adapter.clear()
        adapter.addAll(addresses.map { addressText(it) })
    }

    private fun addressText(address: Address): String =
        (0..address.maxAddressLineIndex).mapNotNull { address.getAddressLine(it) }.joinToString(", ")
            .ifEmpty { address.featureName ?: "${address.latitude},${address.longitude}" }

    private fun pick(address: Address) {
        val place = Bundle()
        if (Place.Field.ID.name in fields) {
            // The ID here is the coordinates written to seven decimals, for example
            // 33.3152000,44.3661000, unlike the Places SDK, where a place ID is an identifier
            // issued by the Places service.
            place.putString(Autocomplete.PLACE_ID, String.format(Locale.ROOT, "%.7f,%.7f", address.latitude, address.longitude))
        }
        if (Place.Field.NAME.name in fields) {
            place.putString(Autocomplete.PLACE_NAME, address.featureName ?: addressText(address))
        }
        if (Place.Field.ADDRESS.name in fields) {
            place.putString(Autocomplete.PLACE_ADDRESS, addressText(address))
        }
        if (Place.Field.LAT_LNG.name in fields) {
            place.putDouble(Autocomplete.PLACE_LATITUDE, address.latitude)
            place.putDouble(Autocomplete.PLACE_LONGITUDE, address.longitude)
        }
        setResult(RESULT_OK, Intent().putExtra(Autocomplete.EXTRA_PLACE, place))
        finish()
    }

    private fun finishWithError(status: Status) {
        setResult(RESULT_ERROR, Intent().putExtra(Autocomplete.EXTRA_STATUS, status))
        finish()
    }

    companion object {
        const val RESULT_ERROR = 2
    }
}
