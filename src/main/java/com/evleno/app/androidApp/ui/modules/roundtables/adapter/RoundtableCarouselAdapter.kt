/*
 * Carousel adapter. updateEventsList swaps in a new list and rebinds every page, and each holder,
 * inflated from item_registered_roundtable, binds one event in carousel style and wires both of
 * its tap targets to the same callback.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.shared.customview.RoundtableCardView
import com.evleno.app.shared.viewModel.data.roundtables.RoundtableCardEvent

/**
 * Pages of the user's registered events. onCardClicked receives the event id of the tapped card.
 */
class RoundtableCarouselAdapter(private val onCardClicked: (String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Empty until the first update, so the carousel starts with no pages.
     */
    private var events: List<RoundtableCardEvent> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_registered_roundtable, parent, false)

        return CarouselViewHolder(itemView, onCardClicked)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // A position past the end is skipped rather than throwing.
        events.getOrNull(position)?.let { event ->
            (holder as? CarouselViewHolder)?.bind(event)
        }
    }

    fun updateEventsList(eventsList: List<RoundtableCardEvent>) {

        // The list is kept as passed, and getItemCount and binding read it directly.
        this.events = eventsList
        // Full refresh; no per-item change events are sent.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {

        return events.size
    }

    class CarouselViewHolder(
        view: View,
        val onCardClicked: (String) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Looked up once per holder on the first bind, then reused when the holder is rebound to
         * another event.
         */
        private val roundtableCard: RoundtableCardView by lazy {
            view.findViewById(R.id.roundtable_card)
        }

        fun bind(event: RoundtableCardEvent) {

            // The listener is set before the content, because the content decides whether the
            // card stays clickable.
            roundtableCard.addCardClickListener {
                // Captures the event of this bind, so the id reported is that of the card's
                // current event.
                onCardClicked(event.eventId)
            }
            roundtableCard.addActionButtonClickListener {
                onCardClicked(event.eventId)
            }
            // true is the same flag that RoundtableEventsAdapter passes as shownOnCarousel.
            roundtableCard.setRoundtableEventCardContent(event, true)
        }
    }
}
