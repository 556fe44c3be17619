/*
 * Shows a fixed list of career levels as tappable tag rows, pairing each Career with the string
 * resource for its label. Binding a row sets its label, highlights it when it equals
 * selectedCareer, and installs a click handler. The handler first reports the career to
 * onItemClicked and then stores it as selectedCareer, whose setter rebinds every row so only the
 * matching one stays highlighted.
 */
package com.evleno.app.androidApp.ui.modules.onboarding.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.Career

internal class CareersAdapter(private val onItemClicked: (Career) -> Unit) :
    RecyclerView.Adapter<CareersAdapter.CareerViewHolder>() {

    companion object {
        /**
         * Row position indexes this list directly and getItemCount returns its size, so this list
         * alone decides which rows appear and in what order.
         */
        private val CAREERS = listOf(
            Career.HigherManagement to R.string.on_boarding_career_option_management,
            Career.Lead to R.string.on_boarding_career_option_lead,
            Career.Senior to R.string.on_boarding_career_option_senior,
            Career.MidLevel to R.string.on_boarding_career_option_mid_level,
            Career.Junior to R.string.on_boarding_career_option_junior,
            Career.Other("") to R.string.on_boarding_career_option_other
        )
    }

    var selectedCareer: Career? = null
        set(value) {
            field = value
            // Refreshes every row, because both the newly chosen row and the previously chosen one
            // must change their highlight.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int) =
        CareerViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_option_tag_wrap_content_view, viewGroup, false)
        )

    override fun onBindViewHolder(holder: CareerViewHolder, position: Int) {
        val (career, stringId) = CAREERS[position]

        holder.nameTextView.text = holder.itemView.context.getString(stringId)
        holder.itemView.setOnClickListener {
            // Runs before selectedCareer changes, so the callback still sees the previous
            // selection.
            onItemClicked.invoke(career)
            selectedCareer = career
        }
        // Set on every bind because a recycled view keeps the selected state of the row it showed
        // before.
        holder.itemView.isSelected = selectedCareer == career
    }

    override fun getItemCount() = CAREERS.size

    class CareerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTextView: TextView = view.findViewById(R.id.text)
    }
}
