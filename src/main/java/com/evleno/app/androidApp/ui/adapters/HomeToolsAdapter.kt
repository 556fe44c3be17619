/*
 * Shows tool cards in a RecyclerView, followed by one "explore all tools" card. Positions inside
 * dataSet become ToolViewHolder rows styled as audio tools, and the position after them becomes
 * the header. Taps go to onItemClicked with the tool model, or to onLastItemClicked for the
 * trailing card. ToolViewHolder is public and nested here, and HomeFeaturedAdapter also builds and
 * binds it, so changing its fields affects both lists.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.contentbrowsing.CardModelUi
import com.evleno.app.androidApp.ui.contentbrowsing.VerticalCardView
import com.evleno.app.androidApp.ui.tools.TimeTypeTagView
import com.evleno.app.shared.data.model.CardUiModelShared
import com.evleno.app.shared.viewModel.data.ContentType

class HomeToolsAdapter(dataSet: Array<Any>, private val onLastItemClicked: () -> Unit, private val onItemClicked: (CardUiModelShared.ToolCard) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This property starts from the constructor argument and is later replaced through setData.
     */
    var dataSet: Array<Any> = dataSet

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TOOL_VIEW -> {
                val view = R.layout.vertical_card_content_type
                ToolViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(view, viewGroup, false)
                )
            }

            else -> {
                val view = R.layout.item_home_explore_all_tools_view
                HeaderViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(view, viewGroup, false)
                )
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // With 3 tools, positions 0 to 2 give TYPE_TOOL_VIEW and position 3 gives
            // TYPE_HEADER_VIEW.
            position < dataSet.size -> { TYPE_TOOL_VIEW }
            else -> TYPE_HEADER_VIEW
        }
    }

    /**
     * This swaps the array and calls notifyDataSetChanged, so every visible row is rebound; no
     * per-item change events are sent.
     */
    fun setData(newDataSet: Array<Any>) {
        this.dataSet = newDataSet
        this.notifyDataSetChanged()
    }

    /**
     * The inflated layout must contain each id looked up here. The eager lookups are assigned to
     * non-null Kotlin types, so a missing id fails when the holder is built.
     */
    class ToolViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The card view is found lazily, on first access, and is then cached for the holder's
         * lifetime.
         */
        val verticalCardView: VerticalCardView by lazy { view.findViewById(R.id.vertical_card_view) }
        val cardView: MaterialCardView = view.findViewById(R.id.cv_container)
        val titleTextView: TextView = view.findViewById(R.id.tv_title)
        val timeTypeTagView: TimeTypeTagView = view.findViewById(R.id.tag_time_type)
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: MaterialCardView = view.findViewById(R.id.cv_container)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            TYPE_TOOL_VIEW -> {
                // dataSet is typed Any, so this cast assumes every item before the trailing
                // position is a ToolCard.
                val model = (dataSet[position] as CardUiModelShared.ToolCard)
                (viewHolder as ToolViewHolder).verticalCardView.apply {
                    setStyle(ContentType.TOOL_AUDIO, CardModelUi.fromTool(model, viewHolder.itemView.context))
                }
                // Setting the listener again on each bind keeps a recycled holder from reporting
                // the tool it showed before.
                viewHolder.cardView.setOnClickListener { onItemClicked(model) }
            }
            else -> {
                val cardView = (viewHolder as HeaderViewHolder).cardView
                cardView.setOnClickListener { onLastItemClicked() }
            }
        }
    }

    override fun getItemCount(): Int {
        // Exactly one extra row is always counted, so an empty dataSet still shows only the
        // explore card.
        return dataSet.size + TYPE_HEADER_VIEW_COUNT
    }

    private companion object {
        private const val TYPE_TOOL_VIEW: Int = 1
        private const val TYPE_HEADER_VIEW: Int = 0
        private const val TYPE_HEADER_VIEW_COUNT: Int = 1
    }
}
