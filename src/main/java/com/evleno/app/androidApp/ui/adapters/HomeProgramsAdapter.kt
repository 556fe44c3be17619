/*
 * Shows training cards in a RecyclerView, followed by one "explore all" card that is always
 * present. getItemViewType marks every data position as a program and the position after the data
 * as the header. onCreateViewHolder and onBindViewHolder then switch on that type to inflate and
 * fill either a card or the trailing card. The dataSet array is shared state, and setData replaces
 * it and rebinds all rows.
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
 * Items arrive as CardUiModelShared, but binding casts each one to TrainingCard, so only training
 * cards are expected in dataSet.
 */
class HomeProgramsAdapter(
    var dataSet: Array<CardUiModelShared>,
    private val onLastItemClicked: () -> Unit,
    private val onItemClicked: (CardUiModelShared.TrainingCard) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_PROGRAM_VIEW -> {
                val view = com.evleno.app.androidApp.R.layout.vertical_card_content_type

                ProgramViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(view, viewGroup, false)
                )
            }

            else -> {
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
            // Only the single index equal to dataSet.size falls outside the data. With 2 items,
            // positions 0 and 1 are programs and position 2 is the header.
            position < dataSet.size -> { TYPE_PROGRAM_VIEW }
            else -> TYPE_HEADER_VIEW
        }
    }

    /**
     * This replaces the array reference and calls notifyDataSetChanged, so all visible rows are
     * rebound without diffing.
     */
    fun setData(newDataSet: Array<CardUiModelShared>) {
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
                val model = (dataSet[position] as CardUiModelShared.TrainingCard)
                (viewHolder as ProgramViewHolder).verticalCardView.apply {
                    // Each card is styled as a journey, using the context of the row's own view.
                    setStyle(ContentType.JOURNEY, CardModelUi.fromTraining(model, (viewHolder).itemView.context))
                }
                // Rebinding a recycled holder overwrites its listener, so the lambda captures the
                // model for the current position.
                viewHolder.cardView.setOnClickListener { onItemClicked(model) }
            }
            else -> {
                val cardView = (viewHolder as HeaderViewHolder).cardView
                cardView.setOnClickListener { onLastItemClicked() }
            }
        }
    }

    override fun getItemCount(): Int {
        // Because the trailing card is always counted, an empty dataSet still yields one row, the
        // explore card.
        return dataSet.size + TYPE_HEADER_VIEW_COUNT
    }

    private companion object {
        private const val TYPE_PROGRAM_VIEW: Int = 1
        private const val TYPE_HEADER_VIEW: Int = 0
        /**
         * TYPE_HEADER_VIEW_COUNT is a row count, not a view type; getItemCount adds it so the
         * trailing card gets a position.
         */
        private const val TYPE_HEADER_VIEW_COUNT: Int = 1
    }
}
