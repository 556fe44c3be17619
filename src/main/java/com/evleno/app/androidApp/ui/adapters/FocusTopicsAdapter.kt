/*
 * Renders topic tags as selectable items in a caller-supplied layout, translating known tag keys
 * to string resources and showing unknown ones as they are. The tag array and the selected tag can
 * be replaced through setTags and setSelected, and each replacement rebinds every item. Selection
 * is compared without regard to case. Items are clickable only when a callback is given; otherwise
 * every item is disabled.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R

class FocusTopicsAdapter(
    private var tags: Array<String>,
    private var selectedTag: String? = null,
    private val onItemClicked: ((String) -> Unit)? = null,
    @LayoutRes private val itemLayout: Int
) : RecyclerView.Adapter<FocusTopicsAdapter.ViewHolder>() {
    companion object {
        /**
         * Key for the catch-all category; it maps to its own label in TAG_TEXTS like any other
         * tag.
         */
        const val ALL_TAG = "all"
        /**
         * Keys are lowercase because lookups lowercase the tag first. Two keys, "habits" and
         * "healthy-habits", share one label.
         */
        private val TAG_TEXTS: Map<String, Int> = mapOf(
            ALL_TAG to R.string.tools_list_category_all_text,
            "anxiety" to R.string.tools_list_category_anxiety,
            "body" to R.string.tools_list_category_body,
            "belonging" to R.string.tools_list_category_belonging,
            "emotions" to R.string.tools_list_category_emotions,
            "habits" to R.string.tools_list_category_habits,
            "healthy-habits" to R.string.tools_list_category_habits,
            "insecurities" to R.string.tools_list_category_insecurities,
            "leadership" to R.string.tools_list_category_leadership,
            "mindfulness" to R.string.tools_list_category_mindfulness,
            "productivity" to R.string.tools_list_category_productivity,
            "purpose" to R.string.tools_list_category_purpouse,
            "relationships" to R.string.tools_list_category_relationships,
            "resilience" to R.string.tools_list_category_resilience,
            "self_confidence" to R.string.tools_list_category_self_confidence,
            "self-perception" to R.string.tools_list_category_self_perception,
            "sleep" to R.string.tools_list_category_sleep,
            "stress" to R.string.tools_list_category_stress,
            "wl-balance" to R.string.tools_list_category_wl_balance
        )
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val headerTextView: TextView

        init {
            headerTextView = view.findViewById(R.id.text)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(itemLayout, viewGroup, false)

        return ViewHolder(view)
    }

    fun setTags(newDataSet: Array<String>) {
        tags = newDataSet
        notifyDataSetChanged()
    }

    /**
     * Calling this with no argument clears the selection, so no item is highlighted.
     */
    fun setSelected(newSelected: String? = null) {
        selectedTag = newSelected
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val tag = tags[position]
        // -1 marks a tag with no entry; for example "Sleep" becomes "sleep" and finds its
        // resource, while "Cooking" has no key and is shown as "Cooking".
        val textObj = TAG_TEXTS.getOrDefault(tag.lowercase(), -1)
        // A positive value is treated as a found resource id.
        viewHolder.headerTextView.text = if (textObj > 0) {
            viewHolder.headerTextView.context.getString(textObj)
        } else {
            tag
        }
        // Comparing "SLEEP" with "sleep" selects the item, and a null selectedTag selects none.
        viewHolder.itemView.isSelected = tag.equals(selectedTag, ignoreCase = true)
        // onItemClicked is fixed at construction, so every item in one adapter is either all
        // enabled or all disabled.
        if (onItemClicked == null)
            viewHolder.itemView.isEnabled = false
        else {
            viewHolder.itemView.isEnabled = true
            // The lambda captures this binding's tag, and the listener is replaced when the holder
            // is rebound.
            viewHolder.itemView.setOnClickListener {
                onItemClicked.invoke(
                    tag
                )
            }
        }
    }
}
