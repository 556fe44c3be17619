/*
 * Shows learning titles as a numbered list, one item_content_introduction_learning row per string.
 * The list is held by reference and replaced whole through update, which redraws every row; row
 * numbers come from positions, not from the data.
 */
package com.evleno.app.androidApp.ui.modules.content.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R

class LearningsAdapter(private var data: List<String>) :
    RecyclerView.Adapter<LearningsAdapter.LearningViewHolder>() {
    override fun onCreateViewHolder(parentView: ViewGroup, viewType: Int): LearningViewHolder {
        val parentViewContext = parentView.context
        val inflater = LayoutInflater.from(parentViewContext)
        val view = inflater.inflate(R.layout.item_content_introduction_learning, parentView, false)
        return LearningViewHolder(view)
    }

    override fun onBindViewHolder(holder: LearningViewHolder, position: Int) {
        val title = data[position]
        // Numbers are one-based: the string at position 0 shows as 1, and the one at position 4
        // shows as 5.
        holder.numberTextView.text = "${position + 1}"
        holder.titleTextView.text = title
    }

    override fun getItemCount(): Int = data.size

    /**
     * The new list is stored by reference and every row is rebound, since no per-item difference
     * is computed.
     */
    fun update(data: List<String>) {
        this.data = data
        notifyDataSetChanged()
    }

    class LearningViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var numberTextView: AppCompatTextView = itemView.findViewById(R.id.tv_learning_number)
        var titleTextView: AppCompatTextView = itemView.findViewById(R.id.tv_learning_title)
    }
}
