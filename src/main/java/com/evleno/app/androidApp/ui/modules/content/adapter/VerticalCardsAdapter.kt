/*
 * Renders content cards as vertical card views for one shelf. Clicks report the card id, its card
 * type and the adapter's current ShelfType. setData replaces both the cards and the shelf type
 * together and rebinds every row. That keeps each row's click payload in step with the shelf the
 * cards belong to. The shelf type starts as Loading until data arrives.
 */
package com.evleno.app.androidApp.ui.modules.content.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.content.model.CardModelUi
import com.evleno.app.androidApp.ui.shared.customview.VerticalContentCardView
import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ShelfType
import com.evleno.app.shared.viewModel.data.content.CardTypeShared

class VerticalCardsAdapter(
    var dataSet: List<ContentCard>,
    var shelfType: ShelfType = ShelfType.Loading,
    private val onItemClicked: (String, CardTypeShared, ShelfType) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val verticalCardView: VerticalContentCardView =
            view.findViewById(R.id.vertical_card_view)

        fun bind(
            card: ContentCard,
            shelfType: ShelfType,
            onItemClicked: (String, CardTypeShared, ShelfType) -> Unit
        ) {
            // The context comes from the item view, so it reflects the hosting screen.
            val cardModel = CardModelUi.fromContentCard(card, itemView.context)

            verticalCardView.setStyle(cardModel)

            // Add click listener to bubble up the id
            verticalCardView.addClickListener {
                // shelfType is the value passed at bind time, so rows report the shelf from their
                // latest bind.
                onItemClicked(card.id, card.cardType, shelfType)
            }
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.content_vertical_card, viewGroup, false)
        return CardViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // A position past the end of dataSet is left unbound rather than throwing.
        dataSet.getOrNull(position)?.let { card ->
            (viewHolder as CardViewHolder).bind(card, shelfType, onItemClicked)
        }
    }

    override fun getItemCount() = dataSet.size


    fun setData(dataSet: List<ContentCard>, shelfType: ShelfType) {
        this.dataSet = dataSet
        this.shelfType = shelfType
        // A full refresh is used because the shelf type in every row's click payload may have
        // changed.
        notifyDataSetChanged()
    }

}
