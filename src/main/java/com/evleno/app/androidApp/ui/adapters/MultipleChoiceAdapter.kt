/*
 * Shows a list of options as pill-shaped text rows and marks the ones found in the current
 * selection. setSelected swaps in a new selection and redraws every row. Taps go to the optional
 * callback, which decides the new selection. Without a callback every row is disabled, so the list
 * is display-only.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.Option

class MultipleChoiceAdapter(
    private val options: List<Option>,
    private val hasLongOptions: Boolean,
    private var selectedOptions: List<Option> = emptyList(),
    private val onItemClicked: ((Option) -> Unit)? = null
) :
    RecyclerView.Adapter<MultipleChoiceAdapter.ViewHolder>() {

    /**
     * Every row gets the same type: 1 when the options are long, 0 otherwise. onCreateViewHolder
     * turns this number into a layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (hasLongOptions) 1 else 0
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val layoutId = when(viewType) {
            0 ->  R.layout.item_multiple_choice_tag_view
            else -> R.layout.item_option_tag_match_parent_view
        }
        val view =
            LayoutInflater.from(viewGroup.context).inflate(layoutId, viewGroup, false)

        return ViewHolder(view)
    }

    fun setSelected(selectedOptions: List<Option> = emptyList()) {
        this.selectedOptions = selectedOptions.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = options.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val tag = options[position]
        viewHolder.pillText.text = tag.text

        // Matching uses contains, so it relies on Option equality. It sets the view's selected
        // state, which the layout can style.
        viewHolder.pillText.isSelected = selectedOptions.contains(tag)

        // Both branches set the enabled flag because a recycled view keeps the state of the row it
        // showed before.
        if (onItemClicked == null)
        {
            viewHolder.itemView.isEnabled = false
        }
        else
        {
            viewHolder.itemView.isEnabled = true
            viewHolder.itemView.setOnClickListener {
                notifyItemChanged(position)
                onItemClicked.invoke(tag)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val pillText: TextView = view.findViewById(R.id.text)
    }
}
