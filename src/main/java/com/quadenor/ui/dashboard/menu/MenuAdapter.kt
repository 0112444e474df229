/*
 * Turns a list of Model entries into menu rows, loading each entry's image with Glide and showing
 * its name. The list and click callback come from the caller, and a tap reports the entry's id
 * rather than its row index.
 */
package com.quadenor.ui.dashboard.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadenor.databinding.LayoutMenuCellBinding
import com.bumptech.glide.Glide

class MenuAdapter(
    var context: Context, var list: List<Model>, var onClick: (value: Int) -> Unit
) : RecyclerView.Adapter<MenuAdapter.ViewHolder>() {


    class ViewHolder(var binding: LayoutMenuCellBinding) :
        RecyclerView.ViewHolder(binding.root) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LayoutMenuCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The model's image value goes to Glide unchanged, so its type decides how Glide loads it.
        Glide.with(context).load(list[position].image).into(holder.binding.imageView4)
        holder.binding.textView12.text = list[position].name
        // The divider is hidden below the last entry
        if (position == list.size - 1) {
            holder.binding.view1.visibility = View.GONE
        } else {
            holder.binding.view1.visibility = View.VISIBLE
        }
        holder.itemView.setOnClickListener {
            // Rows whose model id is null ignore taps. The position is captured at bind time, so
            // replacing list needs a rebind to keep clicks aligned.
            list[position].id?.let { onClick.invoke(it) }
        }
    }

    companion object{
        var lastPosition = 0
    }

}
