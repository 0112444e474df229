/*
 * Binds a list of bookings into RecyclerView rows, each showing a service image, booking number,
 * amount, date, and a status label with icon. Rows are inflated from LayoutBookingsItemBinding,
 * and the binding is kept in ViewHolder for reuse. Clicking a row hands its BookingListResponse to
 * the onClick callback supplied by the caller.
 */
package com.quadenor.ui.dashboard.bookings

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadenor.R
import com.quadenor.data.model.BookingListResponse
import com.quadenor.databinding.LayoutBookingsItemBinding
import com.bumptech.glide.Glide

/**
 * context serves both Glide loads and the string and drawable lookups made on every bind, and
 * listItem's size is the item count.
 */
class BookingsAdapter(
    var context: Context,
    val listItem: List<BookingListResponse>,
    val onClick: (BookingListResponse) -> Unit
) : RecyclerView.Adapter<BookingsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =  LayoutBookingsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // serviceType is a string: "1" uses the booking image, "2" and "3" share the home-move
        // image, "4" the tow truck, and "5" and "6" the moving-goods image. Any other value loads
        // nothing into bookingImg.
        if (listItem.get(position).serviceType.equals("1")) {
            Glide.with(context).load(R.drawable.dummy_booking_img).into(holder.binding.bookingImg);
        } else if (listItem.get(position).serviceType.equals("2")) {
            Glide.with(context).load(R.drawable.res_home_move).into(holder.binding.bookingImg);
        } else if (listItem.get(position).serviceType.equals("3")) {
            Glide.with(context).load(R.drawable.res_home_move).into(holder.binding.bookingImg);
        } else if (listItem.get(position).serviceType.equals("4")) {
            Glide.with(context).load(R.drawable.res_tow_truck).into(holder.binding.bookingImg);
        } else if (listItem.get(position).serviceType.equals("5")) {
            Glide.with(context).load(R.drawable.res_moving_goods).into(holder.binding.bookingImg);
        } else if (listItem.get(position).serviceType.equals("6")) {
            Glide.with(context).load(R.drawable.res_moving_goods).into(holder.binding.bookingImg);
        }
        // The number label is the R.string.number text followed by bookingId, so bookingId 42
        // gives that text then "42". The amount puts the R.string.iqd text after the value, so
        // 15000 gives "15000" then that text.
        holder.binding.bookingNo.text = context.getString(R.string.number)+listItem.get(position).bookingId.toString()
        holder.binding.amount.text = listItem.get(position).amount.toString()+context.getString(R.string.iqd)
        holder.binding.bookingDate.text = listItem.get(position).date.toString()
        // Status codes 0 to 8 each set a label and one of four icons: cancel for 0, 4, 6 and 8,
        // completed for 1, pending for 2, and in-progress for 3, 5 and 7. Codes outside this range
        // leave both views as they were.
        when (listItem.get(position).bookingStatus) {
            0 -> {
                holder.binding.status.text = context.getString(R.string.rejected)
                holder.binding.statusImg.setImageDrawable(context.resources.getDrawable(R.drawable.res_cancel))
            }
            1 -> {
                holder.binding.status.text = context.getString(R.string.completed)
                holder.binding.statusImg.setImageDrawable(context.resources.getDrawable(R.drawable.res_completed))
            }
            2 -> {
                holder.binding.status.text = context.getString(R.string.pendings)
                holder.binding.statusImg.setImageDrawable(context.resources.getDrawable(R.drawable.res_pending))
            }
            3 -> {
                holder.binding.status.text = context.getString(R.string.driver_accepted)
                holder.binding.statusImg.setImageDrawable(context.resources.getDrawable(R.drawable.res_in_progress))
            }
            4 -> {
                holder.binding.status.text = context.getString(R.string.blocked)
                holder.binding.statusImg.setImageDrawable(context.resources.getDrawable(R.drawable.res_cancel))
            }
            5 -> {
                holder.binding.status.text = context.getString(R.string.in_progress)
                holder.binding.statusImg.setImageDrawable(context.resources.getDrawable(R.drawable.res_in_progress))
            }
            6 -> {
                holder.binding.status.text = context.getString(R.string.cancel)
                holder.binding.statusImg.setImageDrawable(context.resources.getDrawable(R.drawable.res_cancel))
            }
            7 -> {
                holder.binding.status.text = context.getString(R.string.driver_assigned)
                holder.binding.statusImg.setImageDrawable(context.resources.getDrawable(R.drawable.res_in_progress))
            }

            8 -> {
                holder.binding.status.text = context.getString(R.string.driver_rejected)
                holder.binding.statusImg.setImageDrawable(context.resources.getDrawable(R.drawable.res_cancel))
            }


        }


        // The listener reads listItem at the position given to this bind and passes that booking
        // to onClick.
        holder.itemView.setOnClickListener({
            onClick(listItem.get(position))
        })
    }
    /**
     * Keeps the inflated binding so onBindViewHolder reaches the row views directly.
     */
    class ViewHolder(var binding: LayoutBookingsItemBinding) : RecyclerView.ViewHolder(binding.root)

}
