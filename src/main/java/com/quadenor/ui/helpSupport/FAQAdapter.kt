/*
 * Shows FAQ entries as rows whose answer can be expanded or collapsed. Each Faq's click flag holds
 * that row's state. onBindViewHolder reads the flag to choose the answer's visibility and the
 * icon, and tapping a row flips the flag and rebinds every row.
 */
package com.quadenor.ui.helpSupport

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadenor.R
import com.quadenor.data.model.Faq
import com.quadenor.databinding.LayoutFaqItemBinding

class FAQAdapter(
    var context: Context,
    val faqs: List<Faq>
) :
    RecyclerView.Adapter<FAQAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutFaqItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun getItemCount(): Int {
        return faqs.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.question.text = faqs[position].question
        holder.binding.answer.text = faqs[position].answer
       // Only an explicit true expands the row. A null or false flag collapses it and shows the
       // add icon.
       if(faqs[position].click == true) {
            holder.binding.answer.visibility = View.VISIBLE
            holder.binding.more.setImageDrawable(
                context.getResources().getDrawable(
                    R.drawable.ic_remove, null
                )
            );
        }else {
            holder.binding.answer.visibility = View.GONE
            holder.binding.more.setImageDrawable(
                context.getResources().getDrawable(
                    R.drawable.ic_add, null
                )
            );

        }
        // Toggle the expanded state of this FAQ and redraw the list
        holder.itemView.setOnClickListener { faqs[position].click = faqs[position].click != true
            // Because click != true treats null like false, the first tap on a null flag sets it
            // to true and a second tap sets it to false. Rebinding all rows is what shows the new
            // icon and visibility.
            notifyDataSetChanged()
        }

    }


    class ViewHolder(var binding: LayoutFaqItemBinding) : RecyclerView.ViewHolder(binding.root)
    companion object {
        var lastPosition: Int = 0
    }
}
