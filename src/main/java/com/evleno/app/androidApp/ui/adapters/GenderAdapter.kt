/*
 * Shows a fixed set of five gender options, labelled from string resources, and tracks one
 * selected option. A tap first passes the gender to the optional callback and then stores it as
 * selectedGender. The setter then rebinds every row so only the matching row stays highlighted.
 * Callers can also set selectedGender directly, for example to restore an earlier choice.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.Gender

class GenderAdapter(
    private val onItemClicked: ((Gender) -> Unit)? = null
) : RecyclerView.Adapter<GenderAdapter.GenderViewHolder>() {

    companion object {
        /**
         * The list order fixes each option's position, and its size is the item count.
         */
        private val GENDERS: List<Pair<Gender, Int>> =
            listOf(
                Gender.Female to R.string.on_boarding_identity_option_woman,
                Gender.Male to R.string.on_boarding_identity_option_man,
                Gender.NonBinary to R.string.on_boarding_identity_option_non_binary,
                Gender.Transgender to R.string.on_boarding_identity_option_transgender,
                Gender.PreferNotToShare to R.string.on_boarding_identity_option_no_say
            )
    }

    class GenderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTextView: TextView

        init {
            nameTextView = view.findViewById(R.id.text)
        }
    }

    /**
     * null means no option is highlighted; each assignment redraws all rows.
     */
    var selectedGender: Gender? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): GenderViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_option_tag_wrap_content_view, viewGroup, false)

        return GenderViewHolder(view)
    }

    override fun onBindViewHolder(holder: GenderViewHolder, position: Int) {
        val (gender, nameId) = GENDERS[position]
        holder.nameTextView.text = holder.itemView.context.getString(nameId)
        // While the callback runs, selectedGender still holds the previous value, because it is
        // updated on the following line.
        holder.itemView.setOnClickListener {
            // Without a callback, a tap only changes the highlighted option.
            onItemClicked?.invoke(gender)
            selectedGender = gender
        }
        // Set on every bind so a recycled view does not keep an earlier row's highlight.
        holder.itemView.isSelected = selectedGender == gender
    }

    override fun getItemCount(): Int = GENDERS.size
}
