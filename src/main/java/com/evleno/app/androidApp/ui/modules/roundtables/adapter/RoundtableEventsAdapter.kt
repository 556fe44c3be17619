/*
 * Lists roundtable events as cards and routes each action tap to join, unregister or register. Two
 * adapter fields feed every bind: the event list from updateRoundtableList and one shared loading
 * flag from updateLoadingState. A change to either field redraws all rows. The holder is an inner
 * class, so bind can read shownOnCarousel and isActionLoading directly.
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
 * Every callback receives the event id of the tapped card. shownOnCarousel picks the carousel
 * item layout and the carousel button texts.
 */
class RoundtableEventsAdapter(
    private val shownOnCarousel: Boolean = false,
    private val actionButtonClicked: (String) -> Unit,
    private val unregisterClicked: (String) -> Unit,
    private val joinNowClicked: (String) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var roundtableEvents: List<RoundtableCardEvent> = emptyList()
    /**
     * Starts false, so cards show no loading until updateLoadingState(true) is called.
     */
    private var isActionLoading = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The layout is chosen per adapter, not per row, because there is a single view type.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(if (shownOnCarousel) R.layout.item_roundtable_for_carousel else R.layout.item_roundtable, parent, false)

        return RoundtableEventViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // A position past the end is skipped rather than throwing.
        roundtableEvents.getOrNull(position)?.let { event ->
            (holder as? RoundtableEventViewHolder)?.bind(event)
        }
    }

    fun updateRoundtableList(newRoundtableEventList: List<RoundtableCardEvent>) {

        this.roundtableEvents = newRoundtableEventList
        // Full refresh; no per-item change events are sent.
        notifyDataSetChanged()
    }

    /**
     * Applies to every card, so no second action can start while one is running.
     */
    fun updateLoadingState(isLoading: Boolean) {

        this.isActionLoading = isLoading
        // Rebinding every row is what pushes the new flag to each card through bind.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {

        return roundtableEvents.size
    }

    inner class RoundtableEventViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Looked up once per holder and reused across binds.
         */
        private val roundtableCard: RoundtableCardView by lazy {
            view.findViewById(R.id.roundtable_card)
        }

        fun bind(event: RoundtableCardEvent) {

            roundtableCard.setRoundtableEventCardContent(event, shownOnCarousel)
            // Every card gets the same flag, whichever event it shows.
            roundtableCard.updateButtonLoading(isActionLoading)

            // Both buttons share this handler: inside the last five minutes it joins, a
            // registered event asks before unregistering, and any other event registers.
            roundtableCard.addActionButtonClickListener {
                // The checks run in this order, so the five-minute window wins. lessThan5Minutes
                // true with isRegistered true calls joinNowClicked, and both false calls
                // actionButtonClicked.
                when {
                    event.lessThan5Minutes -> joinNowClicked(event.eventId)
                    event.isRegistered -> unregisterClicked(event.eventId)
                    else -> actionButtonClicked(event.eventId)
                }
            }
        }
    }
}
