/*
 * Turns each BidListResponse into a bid row showing a status label and icon, the response count,
 * the posted date and the booking id. Rows come from dataList by position, and the list size is
 * the item count. Strings and drawables come from the context passed in by the caller. A tapped
 * row hands its item to the onClick callback, which leaves navigation to the owner. Nothing here
 * changes dataList after construction.
 */
package com.quadenor.ui.myBid

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadenor.R
import com.quadenor.data.model.BidListResponse
import com.quadenor.databinding.LayoutBidItemBinding

class MyBidsAdapter(
    var context: Context,
    var dataList: List<BidListResponse>,
    val onClick: (BidListResponse) -> Unit
) : RecyclerView.Adapter<MyBidsAdapter.ViewHolder>() {

    /**
     * Keeps the row binding so onBindViewHolder reaches the row's views without lookups.
     */
    class ViewHolder(var binding: LayoutBidItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * attachToRoot is false because RecyclerView adds the row itself. Passing parent still
         * gives the row correct layout params.
         */
        val binding = LayoutBidItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Status codes 0 to 9 map to a label and one of four icons. The cancel icon is used for 0,
        // 4, 6 and 8, the completed icon for 1 and the pending icon for 2. The in-progress icon
        // covers 3, 5, 7 and 9. A code outside 0 to 9 sets neither view, so a recycled row keeps
        // the label and icon of the item it showed before.
        when (dataList[position].biddingStatus) {
            0 -> {
                holder.binding.status.text = context.getString(R.string.rejected)
                holder.binding.statusImg.setImageDrawable(
                    context.resources.getDrawable(
                        R.drawable.res_cancel
                    )
                )
            }
            1 -> {
                holder.binding.status.text = context.getString(R.string.completed)
                holder.binding.statusImg.setImageDrawable(
                    context.resources.getDrawable(
                        R.drawable.res_completed
                    )
                )
            }
            2 -> {
                holder.binding.status.text = context.getString(R.string.pending)
                holder.binding.statusImg.setImageDrawable(
                    context.resources.getDrawable(
                        R.drawable.res_pending
                    )
                )
            }
            3 -> {
                holder.binding.status.text = context.getString(R.string.bid_approved)
                holder.binding.statusImg.setImageDrawable(
                    context.resources.getDrawable(
                        R.drawable.res_in_progress
                    )
                )
            }

            4 -> {
                holder.binding.status.text = context.getString(R.string.blocked)
                holder.binding.statusImg.setImageDrawable(
                    context.resources.getDrawable(
                        R.drawable.res_cancel
                    )
                )
            }

            5 -> {
                holder.binding.status.text = context.getString(R.string.in_progress)
                holder.binding.statusImg.setImageDrawable(
                    context.resources.getDrawable(
                        R.drawable.res_in_progress
                    )
                )
            }

            6 -> {
                holder.binding.status.text = context.getString(R.string.cancelled)
                holder.binding.statusImg.setImageDrawable(
                    context.resources.getDrawable(
                        R.drawable.res_cancel
                    )
                )
            }

            7 -> {
                holder.binding.status.text = context.getString(R.string.request_approved)
                holder.binding.statusImg.setImageDrawable(
                    context.resources.getDrawable(
                        R.drawable.res_in_progress
                    )
                )
            }

            8 -> {
                holder.binding.status.text = context.getString(R.string.driver_rejected)
                holder.binding.statusImg.setImageDrawable(
                    context.resources.getDrawable(
                        R.drawable.res_cancel
                    )
                )
            }

            9 -> {
                holder.binding.status.text = context.getString(R.string.bidding_in_progress)
                holder.binding.statusImg.setImageDrawable(
                    context.resources.getDrawable(
                        R.drawable.res_in_progress
                    )
                )
            }
        }

        // A count above zero puts the number directly before the responds string, so 3 becomes "3"
        // followed by that text. Zero or less shows the no-responds-yet text instead.
        if (dataList[position].respondsCount!! > 0) {
            holder.binding.response.text =
                "${dataList[position].respondsCount}${context.getString(R.string.responds)}"
        } else {
            holder.binding.response.text = context.getString(R.string.no_responds_yet)
        }

        // The label and the value are joined with no separator added here, so any spacing has to
        // come from the string resource.
        holder.binding.postedDate.text =
            context.getString(R.string.posted_on) + dataList[position].date

        holder.binding.bidId.text =
            context.getString(R.string.bid_id) + dataList[position].bookingId

        // The listener reads the item at the position captured when this row was bound.
        holder.itemView.setOnClickListener {
            onClick(dataList[position])
        }
    }
}
