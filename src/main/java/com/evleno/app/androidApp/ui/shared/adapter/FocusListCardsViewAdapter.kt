package com.evleno.app.androidApp.ui.shared.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R

class FocusListCardsViewAdapter(private val dataset: List<String>) :
  RecyclerView.Adapter<FocusListCardsViewAdapter.ViewHolder>() {

  companion object {
    /**
     * The most rows this adapter ever reports.
     */
    private const val NUMBER_TAGS_SHOWN = 2;
  }

  class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textView: TextView = view.findViewById(R.id.tv_focus_element_id)
  }

  // Create new views (invoked by the layout manager)
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    // Create a new view, which defines the UI of the list item
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.tv_focus_list_item, parent, false)

    return ViewHolder(view)
  }

  // Replace the contents of a view (invoked by the layout manager)
  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // Each tag gets a trailing space to separate it from the next.
    if (position == NUMBER_TAGS_SHOWN) holder.textView.text = "..."
    else holder.textView.text = "${dataset[position]} "
  }

  /**
   * The count is capped, so five tags give two rows and one tag gives one.
   */
  override fun getItemCount(): Int {
    return if (dataset.size <= NUMBER_TAGS_SHOWN) dataset.size;
    else NUMBER_TAGS_SHOWN;
  }
}
