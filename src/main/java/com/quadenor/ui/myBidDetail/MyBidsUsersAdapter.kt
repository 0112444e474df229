/*
 * Shows each bid response as a row with the bidder's image, name and amount, plus either
 * accept/reject buttons or a coloured outcome label. The single biddingStatus passed in decides,
 * for every row alike, which of those two views appears, while each response's own isReject or
 * isAccept flag picks the label. Taps on the buttons are not handled here; they pass the tapped
 * response to the acceptClick or rejectClick callback supplied by the caller. The adapter reads
 * the list by position and does not modify it.
 */
package com.quadenor.ui.myBidDetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quadenor.R
import com.quadenor.data.model.BidResponse
import com.quadenor.databinding.LayoutBidUsersItemBinding
import com.bumptech.glide.Glide

/**
 * context supplies strings, colours and the Glide request, so it has to stay usable for as long as
 * rows are being bound.
 */
class MyBidsUsersAdapter(
    var context : Context,
    val responds : List<BidResponse>,
    val biddingStatus : Int?,
    var acceptClick: (BidResponse)-> Unit,
    var rejectClick: (BidResponse)-> Unit
) : RecyclerView.Adapter<MyBidsUsersAdapter.ViewHolder>(){

    class ViewHolder(var binding: LayoutBidUsersItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        /**
         * attachToRoot is false because the RecyclerView attaches the row view itself.
         */
        val binding = LayoutBidUsersItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return responds.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Status 9 offers the accept/reject buttons; 1, 3, 5 and 8 only show the outcome
        if(biddingStatus == 9)
        {
            // Only an explicit true counts as rejected here; false or null leaves the row open for
            // a decision.
            if(responds.get(position).isReject == true){
                holder.binding.okBtn.visibility = View.GONE
                holder.binding.closeBtn.visibility = View.GONE
                holder.binding.status.visibility = View.VISIBLE
                holder.binding.status.text = context.getString(R.string.rejected)
                holder.binding.status.setTextColor(context.resources.getColor(R.color.red))
            }
            else{
                // The label's text is not reset in this branch, but the label is hidden, so no
                // text from an earlier bind of this holder is visible.
                holder.binding.okBtn.visibility = View.VISIBLE
                holder.binding.closeBtn.visibility = View.VISIBLE
                holder.binding.status.visibility = View.GONE
            }

        }
        else if(biddingStatus == 1)
        {
            // Statuses 1, 3, 5 and 8 run identical steps: isAccept true gives a green accepted
            // label, while false or null gives a red rejected one.
            holder.binding.okBtn.visibility = View.GONE
            holder.binding.closeBtn.visibility = View.GONE
            holder.binding.status.visibility = View.VISIBLE
            if(responds.get(position).isAccept == true){
                holder.binding.status.text = context.getString(R.string.accepted)
                holder.binding.status.setTextColor(context.resources.getColor(R.color.green))
            }
            else{
                holder.binding.status.text = context.getString(R.string.rejected)
                holder.binding.status.setTextColor(context.resources.getColor(R.color.red))
            }

        }
        else if(biddingStatus == 3)
        {
            holder.binding.okBtn.visibility = View.GONE
            holder.binding.closeBtn.visibility = View.GONE
            holder.binding.status.visibility = View.VISIBLE
            if(responds.get(position).isAccept == true){
                holder.binding.status.text = context.getString(R.string.accepted)
                holder.binding.status.setTextColor(context.resources.getColor(R.color.green))
            }
            else{
                holder.binding.status.text = context.getString(R.string.rejected)
                holder.binding.status.setTextColor(context.resources.getColor(R.color.red))
            }

        }
        else if(biddingStatus == 5)
        {
            holder.binding.okBtn.visibility = View.GONE
            holder.binding.closeBtn.visibility = View.GONE
            holder.binding.status.visibility = View.VISIBLE
            if(responds.get(position).isAccept == true){
                holder.binding.status.text = context.getString(R.string.accepted)
                holder.binding.status.setTextColor(context.resources.getColor(R.color.green))
            }
            else{
                holder.binding.status.text = context.getString(R.string.rejected)
                holder.binding.status.setTextColor(context.resources.getColor(R.color.red))
            }

        }
        else if(biddingStatus == 8)
        {
            holder.binding.okBtn.visibility = View.GONE
            holder.binding.closeBtn.visibility = View.GONE
            holder.binding.status.visibility = View.VISIBLE
            if(responds.get(position).isAccept == true){
                holder.binding.status.text = context.getString(R.string.accepted)
                holder.binding.status.setTextColor(context.resources.getColor(R.color.green))
            }
            else{
                holder.binding.status.text = context.getString(R.string.rejected)
                holder.binding.status.setTextColor(context.resources.getColor(R.color.red))
            }

        }

        // A biddingStatus other than 9, 1, 3, 5 or 8, including null, skips every branch above.
        // Button and label visibility then stay as the layout or the last bind of this holder left
        // them. The placeholder drawable shows until Glide finishes loading the response's image.
        Glide.with(context)
            .load(responds.get(position).image)
            .placeholder(context.getResources().getDrawable(R.drawable.res_group_7781))
            .into(holder.binding.bookingImg)

        holder.binding.name.text = responds.get(position).name
        // The amount and the iqd string are joined with no separator, so a bidAmount of 250
        // becomes "250" followed directly by that string.
        holder.binding.bidAmount.text = "${responds.get(position).bidAmount}${context.getString(R.string.iqd)}"

        // Both listeners are attached in every status, even when the buttons are gone. Each
        // listener reads responds at the position captured during this bind, not at the holder's
        // current adapter position.
        holder.binding.okBtn.setOnClickListener {
            acceptClick(responds.get(position))
        }

        holder.binding.closeBtn.setOnClickListener {
            rejectClick(responds.get(position))
        }


    }
}
