/*
 * Spinner adapter that shows the name of each VillaSizeResponse in a list given at construction.
 * The count and items come from mlistData, not from ArrayAdapter's own storage, which stays empty
 * because no items are passed to the superclass.
 */
package com.quadenor.util

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView

import com.quadenor.data.model.VillaSizeResponse

class VillaSizeSpinnerAdapter(context: Context, private val resId: Int, private var mlistData: ArrayList<VillaSizeResponse>) :
    ArrayAdapter<VillaSizeResponse>(context, resId) {

    fun setData(list: List<VillaSizeResponse>) {
        list.size
    }

    override fun getCount(): Int {
        return mlistData.size
    }

    override fun getItem(position: Int): VillaSizeResponse {
        return mlistData.get(position)
    }

    /**
     * Reuses convertView when one is given; the root view of layout resId must be a
     * CheckedTextView, or the cast throws ClassCastException.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var label = convertView as CheckedTextView?
        if (label == null) {
            label = LayoutInflater.from(context).inflate(resId, parent, false) as CheckedTextView
        }
        label!!.text = mlistData.get(position).name
        Log.e("item==", "" + mlistData.get(position).name)
        return label
    }
}
