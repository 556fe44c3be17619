/*
 * Feeds a RecyclerView with roundtable cards, each row drawn by a RoundtableCardView. The adapter
 * keeps the current list, and updateRoundtableList swaps it and redraws everything. Every holder
 * reports taps back as the card's id through the callback passed to the adapter's constructor.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.shared.customview.RoundtableCardView
import com.evleno.app.shared.viewModel.data.roundtables.RoundtableCard

class RoundtablesAdapter(private val onItemClicked: (String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var roundtables: List<RoundtableCard> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_roundtable, parent, false)

        return RoundtableViewHolder(itemView, onItemClicked)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // A position outside the list or a holder of another type is skipped rather than crashing.
        roundtables.getOrNull(position)?.let { roundtable ->
            (holder as? RoundtableViewHolder)?.bind(roundtable)
        }
    }

    fun updateRoundtableList(newRoundtableList: List<RoundtableCard>) {

        this.roundtables = newRoundtableList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {

        return roundtables.size
    }

    class RoundtableViewHolder(
        view: View,
        val onItemClicked: (String) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        private val roundtableCard: RoundtableCardView by lazy {
            view.findViewById(R.id.roundtable_card)
        }

        fun bind(roundtable: RoundtableCard) {

            roundtableCard.setRoundtableCardContent(roundtable)

            // The card body and its action button both pass the same id to onItemClicked, so the
            // caller gets no sign of which one was tapped.
            roundtableCard.addCardClickListener {
                onItemClicked(roundtable.id)
            }

            roundtableCard.addActionButtonClickListener {
                onItemClicked(roundtable.id)
            }
        }
    }
}
