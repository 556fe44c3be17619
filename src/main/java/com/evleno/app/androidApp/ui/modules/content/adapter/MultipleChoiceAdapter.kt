/*
 * Shows a list of Choice items as selectable pills and reports taps to an optional callback. The
 * highlighted set lives in selectedOptions, is replaced wholesale through setSelected and is
 * compared against each row when it is bound. A tap redraws that row and hands the Choice to the
 * caller without changing selectedOptions itself.
 */
package com.evleno.app.androidApp.ui.modules.content.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.exercises.Choice

class MultipleChoiceAdapter(
    private val options: List<Choice>,
    private val hasLongOptions: Boolean,
    private var selectedOptions: List<Choice> = emptyList(),
    private val onItemClicked: ((Choice) -> Unit)? = null
) : RecyclerView.Adapter<MultipleChoiceAdapter.ViewHolder>() {

    /**
     * The list is copied, so later changes to the caller's list do not affect highlighting; every
     * row is then rebound.
     */
    fun setSelected(selectedOptions: List<Choice> = emptyList()) {
        this.selectedOptions = selectedOptions.toMutableList()
        notifyDataSetChanged()
    }

    fun getSelectedChoices(): List<Choice> = selectedOptions

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val pillText: TextView = view.findViewById(R.id.text)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // hasLongOptions is fixed per adapter, so all rows share one layout: type 1 uses the
        // match-parent layout and type 0 the tag layout.
        val layoutId = if (viewType == 0) {
            R.layout.item_multiple_choice_tag_view
        } else {
            R.layout.item_option_tag_match_parent_view
        }
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(layoutId, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val choice = options[position]
        viewHolder.pillText.text = choice.choiceText
        // Matching uses Choice equality, so a distinct but equal Choice still highlights the row.
        val isSelected = selectedOptions.contains(choice)
        viewHolder.pillText.isSelected = isSelected

        // Without a callback the rows are disabled and serve as a read-only display.
        if (onItemClicked == null) {
            viewHolder.itemView.isEnabled = false
        } else {
            viewHolder.itemView.isEnabled = true
            // The row is redrawn, then the choice is reported; the caller must call setSelected
            // for the highlight to change.
            viewHolder.itemView.setOnClickListener {
                notifyItemChanged(position)
                onItemClicked.invoke(choice)
            }
        }
    }

    override fun getItemCount(): Int = options.size

    override fun getItemViewType(position: Int): Int {
        return if (hasLongOptions) 1 else 0
    }
}
