package com.evleno.app.androidApp.ui.shared.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.content.model.ValueTranslationStore

/**
 * Shows one pill per value with its translated label. At most one value is selected, and matching
 * ignores case.
 */
class FilteringPillsAdapter(
  private var values: Array<String>,
  private val translationStore: ValueTranslationStore,
  private val onItemClicked: ((String) -> Unit)? = null,
  private val itemLayout: Int
) :
  RecyclerView.Adapter<FilteringPillsAdapter.ViewHolder>() {

  private var selectedValue: String? = null

  /**
   * Provide a reference to the type of views that you are using
   * (custom ViewHolder).
   */
  class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val headerTextView: TextView = view.findViewById(R.id.text)
  }

  // Create new views (invoked by the layout manager)
  override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
    // Create a new view, which defines the UI of the list item
    val view = LayoutInflater.from(viewGroup.context)
      .inflate(itemLayout, viewGroup, false)

    return ViewHolder(view)
  }

  fun setValues(newDataSet: Array<String>) {
    values = newDataSet
    notifyDataSetChanged()
  }

  /**
   * Calling with no argument clears the selection. Every row is rebound because the old and new
   * selected pills can be at any position.
   */
  fun setSelectedValue(newSelected: String? = null) {
    selectedValue = newSelected
    notifyDataSetChanged()
  }

  // Return the size of your dataset (invoked by the layout manager)
  override fun getItemCount() = values.size

  // Replace the contents of a view (invoked by the layout manager)
  override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
    val currentValue = values[position]

    with(viewHolder) {
      with(headerTextView) {
        text = translationStore.getTranslation(currentValue)
      }
      // A null selectedValue never matches, so no pill shows as selected.
      itemView.isSelected = currentValue.equals(selectedValue, ignoreCase = true)
      // onItemClicked is fixed at construction, so either every pill is disabled or every pill is
      // clickable.
      if (onItemClicked == null) itemView.isEnabled = false
      else {
        itemView.isEnabled = true
        // The listener is set again on each bind, so a recycled view reports the value now at its
        // position.
        itemView.setOnClickListener {
          onItemClicked.invoke(currentValue)
        }
      }
    }
  }

  fun setData(newDataSet: Array<String>) {
    values = newDataSet
    notifyDataSetChanged()
  }
}
