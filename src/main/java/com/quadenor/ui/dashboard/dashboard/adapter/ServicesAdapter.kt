/*
 * Shows the dashboard's fixed service cards, picking each card's label and image only from its
 * position and the account type passed in. getItemCount caps positions at 0–3 or 0–5, and
 * onBindViewHolder maps each position to a string and drawable loaded through Glide. Each row then
 * shows exactly one of its two title views. A tap hands the row's position to clickListener, so
 * the caller decides what each index opens. Because type is read on every bind, rows already on
 * screen keep their old content if type changes until they are bound again.
 */
package com.quadenor.ui.dashboard.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadenor.R
import com.quadenor.databinding.LayoutServiceItemBinding
import com.bumptech.glide.Glide

class ServicesAdapter(
    var context: Context,
    var type: Int,
    val clickListener: (Int) -> Unit
) : RecyclerView.Adapter<ServicesAdapter.ViewHolder>() {


    class ViewHolder(var binding: LayoutServiceItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LayoutServiceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    // Individual accounts (type 0 or 3) see four services, business accounts six
    override fun getItemCount(): Int {
        // Positions 4 and 5 are reachable only when this returns 6, that is, for any type other
        // than 0 or 3.
        return if (type == 0 || type == 3) {
            4
        } else {
            6
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each branch writes the label into individualTitle for types 0 and 3 and into
        // businessTitle otherwise, leaving the other view's text untouched. For example, type 1 at
        // position 1 gets the office-move label in businessTitle with the home-move image.
        if (position == 0) {
            if (type == 0 || type == 3) {
                holder.binding.individualTitle.text = context.resources.getText(R.string.deliver_an_item)
                Glide.with(context).load(R.drawable.dummy_booking_img).into(holder.binding.imageView6)
            } else {
                holder.binding.businessTitle.text = context.resources.getText(R.string.deliver_an_item)
                Glide.with(context).load(R.drawable.dummy_booking_img).into(holder.binding.imageView6)
            }
        } else if (position == 1) {
            if (type == 0 || type == 3) {
                holder.binding.individualTitle.text = context.resources.getText(R.string.home_move)
                Glide.with(context).load(R.drawable.res_home_move).into(holder.binding.imageView6)
            } else {
                holder.binding.businessTitle.text = context.resources.getText(R.string.home_or_office_move)
                Glide.with(context).load(R.drawable.res_home_move).into(holder.binding.imageView6)
            }
        } else if (position == 2) {
            if (type == 0 || type == 3) {
                holder.binding.individualTitle.text = context.resources.getText(R.string.tow_truck)
                Glide.with(context).load(R.drawable.res_tow_truck).into(holder.binding.imageView6)
            } else {
                holder.binding.businessTitle.text = context.resources.getText(R.string.tow_truck)
                Glide.with(context).load(R.drawable.res_tow_truck).into(holder.binding.imageView6)
            }
        } else if (position == 3) {
            if (type == 0 || type == 3) {
                holder.binding.individualTitle.text = context.resources.getText(R.string.moving_goods)
                Glide.with(context).load(R.drawable.res_moving_goods).into(holder.binding.imageView6)
            } else {
                holder.binding.businessTitle.text = context.resources.getText(R.string.moving_goods)
                Glide.with(context).load(R.drawable.res_moving_goods).into(holder.binding.imageView6)
            }
        } else if (position == 4) {
            // No type check is needed here, since only the six-item business count produces this
            // position.
            holder.binding.businessTitle.text = context.resources.getText(R.string.rent_a_truck_by_day)
            Glide.with(context).load(R.drawable.res_1).into(holder.binding.imageView6)
        } else if (position == 5) {
            holder.binding.businessTitle.text = context.resources.getText(R.string.cross_borders)
            Glide.with(context).load(R.drawable.res_2).into(holder.binding.imageView6)
        }

        // The listener captures the position given to this bind, so the callback receives the same
        // 0–5 index that chose the label above.
        holder.binding.card.setOnClickListener {
            clickListener(position)
        }
        // Visibility is set on every bind because recycled holders may still show the title view
        // from the other account type.
        if (type == 0 || type == 3) {
            holder.binding.individualTitle.visibility = View.VISIBLE
            holder.binding.businessTitle.visibility = View.GONE
        } else {
            holder.binding.individualTitle.visibility = View.GONE
            holder.binding.businessTitle.visibility = View.VISIBLE
        }
    }
}
