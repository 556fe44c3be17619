/*
 * Shows a mixed list of section headers and tool cards in a RecyclerView. The caller supplies one
 * flat array in which String entries become headers and all other entries are treated as tool
 * cards. getItemViewType tags each position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it in. Header strings are translated through a lowercase key table, and
 * taps on a card report the tool's id through the supplied callback. setData swaps the whole array
 * and redraws every row.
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
import com.evleno.app.androidApp.ui.contentbrowsing.HorizontalCardView
import com.evleno.app.shared.data.model.CardUiModelShared
import com.evleno.app.shared.viewModel.data.ContentType

class ToolsAdapter(
    var dataSet: Array<Any>,
    private val onItemClicked: (id: String) -> Unit,
    private val showFavourite: Boolean = false,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // String entries are section headers, everything else is a tool card
    override fun getItemViewType(position: Int): Int {
        return if (dataSet[position] is String) 0 else 1
    }

    /**
     * Replaces the array reference wholesale; notifyDataSetChanged then rebinds every visible row,
     * since no per-item difference is computed.
     */
    fun setData(newDataSet: Array<Any>) {
        dataSet = newDataSet
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only type 1 gets the card layout; any other type, including 0, falls through to the
        // header layout.
        return if (viewType == 1) {
            ToolViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.horizontal_card_content_type,
                    viewGroup,
                    false
                )
            )
        } else {
            HeaderViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.item_section_view,
                    viewGroup,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder.itemViewType == 1) {
            // Precondition: every non-String entry must be a ToolCard, otherwise this cast throws.
            val model = dataSet[position] as CardUiModelShared.ToolCard
            (viewHolder as ToolViewHolder).apply {
                // Every card is styled as TOOL_AUDIO, whatever the tool model holds.
                horizontalCardView.setStyle(
                    ContentType.TOOL_AUDIO,
                    CardModelUi.fromTool(model, itemView.context)
                )
                cardView.setOnClickListener { onItemClicked(model.id) }
            }
        } else {
            val category: String = dataSet[position] as String
            val headerHolder = viewHolder as HeaderViewHolder
            // The lookup uses the lowercased text, so "Sleep" finds the sleep string. An unknown
            // key such as "Focus" yields -1, and the raw text "Focus" is shown unchanged. Resource
            // ids are positive, so a value above 0 means a match was found.
            val categoryRes = HEADER_TEXTS.getOrDefault(category.lowercase(), -1)
            headerHolder.headerTextView.text = if (categoryRes > 0) headerHolder.headerTextView.context.getString(
                categoryRes)
            else category
        }
    }

    override fun getItemCount() = dataSet.size

    companion object {
        /**
         * Keys must match exactly after lowercasing, hyphens and underscores included; "habits"
         * and "healthy-habits" map to the same string.
         */
        private val HEADER_TEXTS: Map<String, Int> = mapOf(
            "anxiety" to R.string.tools_list_category_anxiety,
            "body" to R.string.tools_list_category_body,
            "belonging" to R.string.tools_list_category_belonging,
            "emotions" to R.string.tools_list_category_emotions,
            "healthy-habits" to R.string.tools_list_category_habits,
            "leadership" to R.string.tools_list_category_leadership,
            "mindfulness" to R.string.tools_list_category_mindfulness,
            "productivity" to R.string.tools_list_category_productivity,
            "purpose" to R.string.tools_list_category_purpouse,
            "resilience" to R.string.tools_list_category_resilience,
            "self_confidence" to R.string.tools_list_category_self_confidence,
            "self-perception" to R.string.tools_list_category_self_perception,
            "sleep" to R.string.tools_list_category_sleep,
            "relationships" to R.string.tools_list_category_relationships,
            "habits" to R.string.tools_list_category_habits,
            "stress" to R.string.tools_list_category_stress,
            "insecurities" to R.string.tools_list_category_insecurities,
            "wl-balance" to R.string.tools_list_category_wl_balance
        )
    }

    class ToolViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder, so binding only has to set values.
         */
        val horizontalCardView: HorizontalCardView = view.findViewById(R.id.horizontal_card_view)
        val cardView: MaterialCardView = view.findViewById(R.id.cv_horizontal_container)
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val headerTextView: TextView = view.findViewById(R.id.header_text)
    }

}
