/*
 * Shows a fixed list of career options as selectable tags and remembers the one chosen. The static
 * CAREERS pairs supply both the row count and each row's label. A click reports the career through
 * onItemClicked and then stores it in selectedCareer. Every change to selectedCareer rebinds all
 * rows, so only the matching row is drawn as selected.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.Career

class CareersAdapter(
    private val onItemClicked: (Career) -> Unit
) : RecyclerView.Adapter<CareersAdapter.CareerViewHolder>() {

    /**
     * Setting this from outside also refreshes every row, so a caller can preselect a career
     * without touching any views.
     */
    var selectedCareer: Career? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    companion object {
        private val CAREERS = listOf(
            Career.HigherManagement to R.string.on_boarding_career_option_management,
            Career.Lead to R.string.on_boarding_career_option_lead,
            Career.Senior to R.string.on_boarding_career_option_senior,
            Career.MidLevel to R.string.on_boarding_career_option_mid_level,
            Career.Junior to R.string.on_boarding_career_option_junior,
            Career.Other("") to R.string.on_boarding_career_option_other
        )
    }

    class CareerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTextView: TextView = view.findViewById(R.id.text)
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup, viewType: Int
    ): CareerViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_option_tag_wrap_content_view, viewGroup, false)

        return CareerViewHolder(view)
    }

    override fun getItemCount(): Int =
        CAREERS.size

    override fun onBindViewHolder(holder: CareerViewHolder, position: Int) {
        val (career, nameStringResId) = CAREERS[position]

        holder.nameTextView.text = holder.itemView.context.getString(nameStringResId)
        holder.itemView.setOnClickListener {
            onItemClicked(career)
            // The callback runs before this assignment. Tapping the already selected row keeps it
            // selected rather than clearing it.
            selectedCareer = career
        }
        // This is compared with ==, so the highlight follows Career's own equality.
        holder.itemView.isSelected = selectedCareer == career
    }

}
