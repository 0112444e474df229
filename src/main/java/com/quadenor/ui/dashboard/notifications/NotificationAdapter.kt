/*
 * Shows notification responses as recycler rows and passes a tapped row's type back to the caller.
 * onCreateViewHolder inflates one row binding per holder, and onBindViewHolder fills title, time
 * and message from the list given at construction. It also sets a click listener that invokes the
 * callback. Rows whose type is null do nothing when tapped.
 */
package com.quadenor.ui.dashboard.notifications

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadenor.data.model.NotificationListResponse
import com.quadenor.databinding.LayoutNotificationItemBinding

class NotificationAdapter(
    var context: Context,
    val data: List<NotificationListResponse>,
    val function: (type: Int) -> Unit,
) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    class ViewHolder(var binding: LayoutNotificationItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LayoutNotificationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.title.text = data[position].title
        holder.binding.time.text = data[position].time
        holder.binding.desc.text = data[position].message
        // The listener captures the bind-time position and reads data[position] only when tapped,
        // so the callback gets the type of that entry.
        holder.itemView.setOnClickListener(View.OnClickListener {

            if (data[position].type != null) {
                function.invoke(data[position].type!!)
            }
        })
    }
}
