/*
 * Feeds a horizontal RecyclerView with a mix of tool and training cards, followed by one trailing
 * "explore all" card when showLastItem is true. getItemViewType picks a type from the item's class
 * and position, onCreateViewHolder inflates the layout for that type, and onBindViewHolder styles
 * the card and routes taps to the two callbacks. Tool rows reuse HomeToolsAdapter.ToolViewHolder.
 * Every callback reads the shared dataSet array, and setData is the only path here that both
 * replaces it and asks the list to redraw.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.contentbrowsing.CardModelUi
import com.evleno.app.androidApp.ui.contentbrowsing.VerticalCardView
import com.evleno.app.shared.data.model.CardUiModelShared
import com.evleno.app.shared.viewModel.data.ContentType

/**
 * dataSet is typed Any, but binding treats every item that is not a ToolCard as a TrainingCard, so
 * the array is expected to hold only these two kinds.
 */
class HomeFeaturedAdapter(
    var dataSet: Array<Any>,
    val showLastItem: Boolean = true,
    private val onLastItemClicked: () -> Unit,
    private val onItemClicked: (Any) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the value returned by getItemViewType; anything other than the program or
        // tool constant falls to the trailing card branch.
        return when (viewType) {
            TYPE_PROGRAM_VIEW -> {
                val view = com.evleno.app.androidApp.R.layout.vertical_card_content_type
                ProgramViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(view, viewGroup, false)
                )
            }

            TYPE_TOOL_VIEW -> {
                val view = R.layout.vertical_card_content_type
                HomeToolsAdapter.ToolViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(view, viewGroup, false)
                )
            }

            else -> {
                // The trailing card reuses the programs "explore all" layout, even though this
                // list can also hold tools.
                val view = R.layout.item_home_explore_all_programs_view
                HeaderViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(view, viewGroup, false)
                )
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Positions past the data are the trailing card. For example, with [ToolCard,
            // TrainingCard] and showLastItem true, positions 0, 1 and 2 map to types 2, 1 and 0.
            position < dataSet.size -> { when (dataSet[position]) {
                is CardUiModelShared.ToolCard -> TYPE_TOOL_VIEW
                else -> TYPE_PROGRAM_VIEW
            }}
            else -> TYPE_HEADER_VIEW
        }
    }

    /**
     * This swaps in the new array reference and then rebinds every row without diffing; assigning
     * dataSet directly would skip the redraw.
     */
    fun setData(newDataSet: Array<Any>) {
        this.dataSet = newDataSet
        this.notifyDataSetChanged()
    }

    class ProgramViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val verticalCardView: VerticalCardView = view.findViewById(R.id.vertical_card_view)
        val cardView: MaterialCardView = view.findViewById(R.id.cv_container)
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: MaterialCardView = view.findViewById(R.id.cv_container)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            TYPE_PROGRAM_VIEW -> {
                // position is below dataSet.size here because only those positions get
                // TYPE_PROGRAM_VIEW.
                val model = (dataSet[position] as CardUiModelShared.TrainingCard)
                (viewHolder as ProgramViewHolder).verticalCardView.apply {
                    setStyle(
                        ContentType.JOURNEY,
                        CardModelUi.fromTraining(model, (viewHolder).itemView.context)
                    )
                }
                // A new listener is set on each bind, replacing the one from a recycled holder, so
                // a tap always reports the model now shown.
                viewHolder.cardView.setOnClickListener { onItemClicked(model) }
            }
            TYPE_TOOL_VIEW -> {
                val model = (dataSet[position] as CardUiModelShared.ToolCard)
                (viewHolder as HomeToolsAdapter.ToolViewHolder).verticalCardView.apply {
                    setStyle(
                        ContentType.TOOL_AUDIO,
                        CardModelUi.fromTool(model, (viewHolder).itemView.context)
                    )
                }
                viewHolder.cardView.setOnClickListener { onItemClicked(model) }
            }
            else -> {
                val cardView = (viewHolder as HeaderViewHolder).cardView
                // The trailing card carries no model; it only fires onLastItemClicked.
                cardView.setOnClickListener { onLastItemClicked() }
            }
        }
    }

    override fun getItemCount(): Int {
        // One extra slot is counted for the trailing card only when showLastItem is set. Three
        // items give 4 rows, or 3 rows with showLastItem false, so the header type is then never
        // requested.
        return dataSet.size + (if (showLastItem) 1 else 0)
    }

    /**
     * These values only need to be distinct, because getItemViewType and the two switch statements
     * all read the same constants.
     */
    private companion object {
        private const val TYPE_PROGRAM_VIEW: Int = 1
        private const val TYPE_TOOL_VIEW: Int = 2
        private const val TYPE_HEADER_VIEW: Int = 0
    }
}
