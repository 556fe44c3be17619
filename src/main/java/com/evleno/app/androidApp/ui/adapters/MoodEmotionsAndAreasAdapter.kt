/*
 * Shows emotion or life-area tags styled for the current mood, and lets at most three be selected.
 * translationMap pairs each key with its display text, and items holds the keys shown, in order.
 * updateChoices replaces the keys, the selection, the mood and the custom text together, then
 * rebinds all rows. Each bind looks up the key's text and works out whether the tag is selected or
 * still selectable. TagViewHolder then styles the MoodTagView and routes taps to the default or
 * the custom callback.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.mood.MoodTagView
import com.evleno.app.shared.viewModel.data.AreaOfLife
import com.evleno.app.shared.viewModel.data.Emotion
import com.evleno.app.shared.viewModel.data.Mood

class MoodEmotionsAndAreasAdapter(
    private var translationMap: MutableList<Pair<String, String>>,
    val onDefaultItemClicked: (String) -> Unit,
    val onCustomItemClicked: (String, Boolean) -> Unit,
    private val defaultCustomText: String
) : RecyclerView.Adapter<MoodEmotionsAndAreasAdapter.TagViewHolder>() {

    companion object {
        private const val MAX_SELECTED_ITEMS = 3
    }

    private var mood: Mood = Mood.OK
    private var selectedItems: List<String> = listOf()

    val selectedChoiceValues: List<String>
        get() = selectedItems

    /**
     * Starts with every key of translationMap, in its order, until updateChoices replaces them.
     */
    private var items : MutableList<String> = translationMap.map { it.first }.toMutableList()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TagViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.item_mood_tag_view,
            viewGroup,
            false
        )
        return TagViewHolder(itemView, onDefaultItemClicked, defaultCustomText, onCustomItemClicked)
    }

    override fun getItemCount() = items.size

    fun updateChoices(
        mood: Mood,
        newItems: List<String>,
        newSelectedItems: List<String>,
        customItem: String,
        customKey: String
    ) {
        this.mood = mood
        items.clear()
        items.addAll(newItems.toMutableList())
        // The custom key is appended when it is missing, so a custom tag is always offered.
        if (!items.contains(customKey)) items.add(customKey)
        // A selection of more than three is ignored and the previous one is kept, so four new keys
        // leave the old list in place.
        if (newSelectedItems.size <= MAX_SELECTED_ITEMS) {
            selectedItems = newSelectedItems.toMutableList()
        }
        if (customItem.isNotBlank()) {
            // Find the index of the matching key in the translation map and update its value
            val index = translationMap.map { it.first }.indexOf(customKey)
            // A blank customItem keeps the earlier custom text, and a customKey absent from
            // translationMap changes nothing.
            if (index != -1) translationMap[index] = Pair(customKey, customItem)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val translation =
            translationMap.firstOrNull { it.first == items[position] }
        val isSelected = selectedItems.contains(translation?.first)
        // A tag is disabled only when three are already chosen and it is not one of them. With a,
        // b and c selected, d is disabled and a stays enabled.
        val isEnabled = !(selectedItems.size >= MAX_SELECTED_ITEMS && !isSelected)
        holder.bind(
            items[position] == Emotion.CUSTOM.key
                    || items[position] == AreaOfLife.CUSTOM.key,
            mood,
            translation,
            isSelected,
            isEnabled
        )
    }

    class TagViewHolder(
        view: View,
        val onItemClicked: (String) -> Unit,
        private val defaultText: String,
        val onCustomItemClicked: (String, Boolean) -> Unit,
    ) : RecyclerView.ViewHolder(view) {

        fun bind(
            isCustom: Boolean,
            mood: Mood,
            itemValueAndText: Pair<String, String>?,
            isItemSelected: Boolean,
            isItemEnabled: Boolean,
        ) {
            // If the row view is not a MoodTagView, nothing is styled and no listener is set.
            val moodTagView = itemView as? MoodTagView
            moodTagView?.apply {

                val itemValue = itemValueAndText?.first ?: ""
                val itemText = itemValueAndText?.second ?: ""

                setStyle(
                    type = if (isCustom) MoodTagView.MoodTagType.CUSTOM else MoodTagView.MoodTagType.DEFAULT,
                    mood = mood,
                    text = itemText,
                    isItemSelected = isItemSelected,
                    isItemEnabledOnMax = isItemEnabled
                )

                if (isCustom) handleCustomClickListeners(this, itemText)
                else handleDefaultClickListeners(this, itemValue)
            }
        }

        private fun handleDefaultClickListeners(moodTagView: MoodTagView, itemValue: String) {
            // Default tags report their key, not their display text.
            moodTagView.setOnItemSelectedListener { onItemClicked(itemValue) }
        }

        private fun handleCustomClickListeners(moodTagView: MoodTagView, itemText: String) {
            moodTagView.setOnItemSelectedListener {
                // Text that still equals the placeholder is sent as empty, and false marks a
                // selection rather than a deletion.
                val text = if (itemText != defaultText) itemText else ""
                onCustomItemClicked(text, false)
            }
            // Deleting sends the placeholder text with true.
            moodTagView.setOnCustomItemDeletedListener {
                onCustomItemClicked(defaultText, true)
            }
        }
    }
}
