/*
 * Shows a short preview of focus tags, at most NUMBER_TAGS_SHOWN cells, with the last cell holding
 * "..." in place of a tag. The tag list is fixed for the adapter's lifetime.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R

class FocusListCardsViewAdapter(private val dataset: List<String>) :
    RecyclerView.Adapter<FocusListCardsViewAdapter.ViewHolder>() {
    private val NUMBER_TAGS_SHOWN = 3

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView

        init {
            textView = view.findViewById(R.id.tv_focus_element_id)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.tv_focus_list_item, parent, false)

        return ViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position 2 always shows "...", so with three or more tags only the first two appear as
        // text; with two or fewer this branch is never reached.
        if (position == NUMBER_TAGS_SHOWN - 1) {
            holder.textView.text = "..."
        } else {
            // A trailing space is added to each tag's text.
            val tagText = "${dataset[position]} "
            holder.textView.text = tagText
        }
    }

    override fun getItemCount(): Int {
        // For example, 5 tags give 3 cells, 2 tags give 2 cells, and an empty list gives 0.
        return if (dataset.size <= NUMBER_TAGS_SHOWN) dataset.size else NUMBER_TAGS_SHOWN
    }
}
