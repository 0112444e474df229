/*
 * Supplies a pager with a single page whose common image, when tapped, starts the
 * TowTruckIndividual screen using the adapter's context.
 */
package com.quadenor.ui.dashboard.dashboard.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadenor.databinding.ViewpagerItemBinding
import com.quadenor.ui.tow_truck.TowTruckIndividual

class ViewPagerAdapter(val context: Context) :
    RecyclerView.Adapter<ViewPagerAdapter.ViewHolder>() {

    class ViewHolder(var binding: ViewpagerItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ViewpagerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // There is always exactly one page, so onBindViewHolder ignores position.
        return 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.viewPagerCommonImage.setOnClickListener {
            context.startActivity(Intent(context, TowTruckIndividual::class.java))
        }
    }
}
