package com.evleno.app.androidApp.ui.shared.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R

import kotlin.Pair

/**
 * Each pair holds a check's label and whether the password passes it. Passing rows are green and
 * the rest grey.
 */
class PasswordsChecksAdapter(private var data: List<Pair<String, Boolean>>) :
  RecyclerView.Adapter<PasswordsChecksAdapter.ViewHolder>() {

  /**
   * Provide a reference to the type of views that you are using
   * (custom ViewHolder).
   */
  class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textTextView: AppCompatTextView = view.findViewById(R.id.text)
    val icon: AppCompatImageView = view.findViewById(R.id.icon)
  }

  // Create new views (invoked by the layout manager)
  override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
    // Create a new view, which defines the UI of the list item
    val view = LayoutInflater.from(viewGroup.context)
      .inflate(R.layout.item_password_check_view, viewGroup, false)

    return ViewHolder(view)
  }

  /**
   * Replaces the whole list and rebinds every row, since any check may have changed state.
   */
  fun update(checks: List<Pair<String, Boolean>>) {
    data = checks;
    notifyDataSetChanged();
  }

  // Return the size of your dataset (invoked by the layout manager)
  override fun getItemCount() = data.size

  // Replace the contents of a view (invoked by the layout manager)
  override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
    val current = data[position]

    with(viewHolder.textTextView) {
      text = current.first
      // The colour is set on every bind so a recycled row never keeps the previous row's colour.
      setTextColor(
        ContextCompat.getColor(
          context,
          if (current.second) R.color.green else R.color.grey
        )
      )
    }
    // The icon tint follows the text colour. ImageViewCompat applies the tint on older API levels
    // too.
    with(viewHolder.icon) {
      ImageViewCompat.setImageTintList(
        this, ColorStateList.valueOf(
          ContextCompat.getColor(
            context,
            if (current.second) R.color.green else R.color.grey
          )
        )
      )
    }
  }

}
