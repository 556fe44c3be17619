/*
 * Shows the fixed list of gender options as tappable tag rows, pairing each Gender with the string
 * resource for its label. Tapping a row calls the optional onItemClicked and then sets
 * selectedGender. That setter refreshes the whole list, and each rebind highlights only the row
 * whose Gender equals the current selection. Setting selectedGender from outside the adapter
 * highlights the matching row the same way.
 */
package com.evleno.app.androidApp.ui.modules.onboarding.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.Gender

internal class GenderAdapter(private val onItemClicked: ((Gender) -> Unit)? = null) :
    RecyclerView.Adapter<GenderAdapter.GenderViewHolder>() {

    companion object {

        /**
         * Row position maps straight to an entry here and getItemCount returns its size, so
         * reordering entries reorders the rows.
         */
        private val GENDERS = listOf(
            Gender.Female to R.string.on_boarding_identity_option_woman,
            Gender.Male to R.string.on_boarding_identity_option_man,
            Gender.NonBinary to R.string.on_boarding_identity_option_non_binary,
            Gender.Transgender to R.string.on_boarding_identity_option_transgender,
            Gender.PreferNotToShare to R.string.on_boarding_identity_option_no_say
        )
    }

    var selectedGender: Gender? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int) =
        GenderViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_option_tag_wrap_content_view, viewGroup, false)
        )

    override fun onBindViewHolder(holder: GenderViewHolder, position: Int) {
        val (item, stringId) = GENDERS[position]

        holder.nameTextView.text = holder.itemView.context.getString(stringId)

        holder.itemView.setOnClickListener {
            // Skipped when no callback was passed, and the tapped row is still selected and
            // highlighted.
            onItemClicked?.invoke(item)
            selectedGender = item
        }
        // Assigned on every bind because a recycled view would otherwise keep the highlight of the
        // row it showed before.
        holder.itemView.isSelected = selectedGender == item
    }

    override fun getItemCount() = GENDERS.size

    class GenderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTextView: TextView = view.findViewById(R.id.text)
    }
}
