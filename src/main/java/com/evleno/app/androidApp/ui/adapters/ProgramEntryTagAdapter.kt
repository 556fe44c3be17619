/*
 * Shows a row of topic tags in upper case. Each tag is lowercased and looked up in a fixed table
 * of known topic keys. A match shows its localized string resource, and anything else shows the
 * raw tag. setData replaces the tag list and redraws all rows.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R

class ProgramEntryTagAdapter(var tags: List<String>) : RecyclerView.Adapter<ProgramEntryTagAdapter.ViewHolder>() {

    companion object {

        /**
         * Keys are lower case to match the lowercase() call before lookup. For example, "Stress"
         * and "STRESS" both find the stress entry.
         */
        private val TAG_TEXTS: Map<String, Int> = mapOf(
            "stress" to R.string.program_overview_focus_topic_stress,
            "self-perception" to R.string.program_overview_focus_topic_self_perception,
            "healthy-habits" to R.string.program_overview_focus_topic_healthy_habits,
            "mood" to R.string.program_overview_focus_topic_mood,
            "productivity" to R.string.program_overview_focus_topic_productivity,
            "purpose" to R.string.program_overview_focus_topic_purpose,
            "anxiety" to R.string.program_overview_focus_topic_anxiety,
            "wl-balance" to R.string.program_overview_focus_topic_wl_balance,
            "resilience" to R.string.program_overview_focus_topic_resilience,
            "belonging" to R.string.program_overview_focus_topic_belonging,
            "relations" to R.string.program_overview_focus_topic_relations,
        )
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_program_entry_tag, viewGroup, false)

        return ViewHolder(view)
    }

    fun setData(newDataSet: List<String>, newSelected: String? = null) {
        tags = newDataSet
        notifyDataSetChanged()
    }

    override fun getItemCount() = tags.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        var tag = tags[position]

        // Known topics show their localized label, unknown tags show as they are
        viewHolder.headerTextView.text = (TAG_TEXTS
            .getOrDefault(tag.lowercase(), -1)
            .takeIf { it > 0 }?.let {
                viewHolder.headerTextView.context.getString(it)
            }?: tag)
            .uppercase()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val headerTextView: TextView = view.findViewById(R.id.text)
    }
}
