/*
 * Shows an array of content cards in a RecyclerView, inflating each row from the horizontal card
 * layout and styling it through a CardModelUi built from the card. Callers swap the whole array
 * with setData, which rebinds every row. A tap reports the card's id and card type to the callback
 * given at construction.
 */
package com.evleno.app.androidApp.ui.modules.content.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.content.model.CardModelUi
import com.evleno.app.androidApp.ui.shared.customview.HorizontalContentCardView
import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.viewModel.data.content.CardTypeShared

class HorizontalCardsAdapter(
    var contentCards: Array<ContentCard>,
    private val onItemClicked: (id: String, type: CardTypeShared) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * There is only one view type, so every holder is a ContentCardViewHolder, which is what
         * lets onBindViewHolder cast without checking.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.content_horizontal_card, viewGroup, false)

            return ContentCardViewHolder(view)
        }

        fun setData(newContentCards: Array<ContentCard>) {
            this.contentCards = newContentCards
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // A position outside the current array yields null from getOrNull, and the holder is
            // left as it was instead of throwing.
            contentCards.getOrNull(position)?.let { contentCard ->
                (viewHolder as ContentCardViewHolder).bind(contentCard, onItemClicked)
            }
        }

        override fun getItemCount(): Int = contentCards.size

    class ContentCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val horizontalCardView: HorizontalContentCardView = view.findViewById(R.id.horizontal_card_view)

        fun bind(
            contentCard: ContentCard,
            onItemClicked: (id: String, type: CardTypeShared) -> Unit
        ) {
            val context = itemView.context
            // The UI model is rebuilt on every bind from the item view's context, and it alone
            // drives the card's styling below.
            val cardModel = CardModelUi.fromContentCard(contentCard, context)

            horizontalCardView.setStyle(cardModel)

            horizontalCardView.addClickListener { onItemClicked(contentCard.id, contentCard.cardType) }
        }
    }
}
