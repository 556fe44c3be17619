/*
 * Shows key/text pairs as mood tags in a RecyclerView and allows at most three selected keys.
 * updateChoices swaps in a new list, merges an optional custom entry, stores the selected keys,
 * then diffs the old list against the new one and sends the changes to the view. onBindViewHolder
 * works out each row's text, selection and clickability and passes them to TagViewHolder.bind.
 * bind styles the MoodTagView and connects its listeners to the callbacks given to the
 * constructor. The adapter never changes the selection itself; callers push it back through
 * updateChoices.
 */
package com.evleno.app.androidApp.ui.modules.mood.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.mood.adapter.diffcallbacks.MoodEmotionsAndAreasDiffCallback
import com.evleno.app.androidApp.ui.shared.customview.MoodTagView
import com.evleno.app.shared.viewModel.data.mood.AreaOfLife
import com.evleno.app.shared.viewModel.data.mood.Emotion
import com.evleno.app.shared.viewModel.data.mood.Mood

class MoodEmotionsAndAreasAdapter(
    private var mood: Mood? = null,
    private val items: MutableList<Pair<String, String>> = mutableListOf(),
    val onDefaultItemClicked: ((String) -> Unit)? = null,
    val onCustomItemClicked: ((String, Boolean) -> Unit)? = null,
    private val defaultCustomText: String = "",
) : RecyclerView.Adapter<MoodEmotionsAndAreasAdapter.TagViewHolder>() {
    /**
     * Keys of the selected items, matched against each pair's first value when rows are bound.
     */
    private var selectedItems: List<String> = emptyList()

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ) = TagViewHolder(
        view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.item_mood_tag_view,
            viewGroup,
            false
        ),
        onItemClicked = onDefaultItemClicked,
        defaultText = defaultCustomText,
        onCustomItemClicked = onCustomItemClicked,
    )

    override fun getItemCount(): Int = items.size

    fun updateChoices(
        mood: Mood,
        newItems: List<Pair<String, String>>,
        newSelectedItems: List<String> = emptyList(),
        customItem: Pair<String, String>? = null
    ) {
        this.mood = mood
        // The list is copied before it is cleared because items is changed in place, and the diff
        // needs the earlier contents.
        val oldList = items.toList()
        items.clear()
        items.addAll(newItems)
        // The custom pair is added if no entry has its key; otherwise it replaces that entry in
        // place. For example, newItems [(a,A),(k,"")] with customItem (k,Run) gives
        // [(a,A),(k,Run)].
        customItem?.let {
            val existingItem = items.find { it.first == customItem.first }
            if (existingItem == null) {
                items.add(customItem)
            }
            val customItemKeys = items.map { it.first }
            val customItemIndex = customItem.first.let { customItemKeys.indexOf(it) }
            if (customItemIndex != -1) {
                items[customItemIndex] = customItem
            } else {
                items.add(customItem)
            }
        }
        // A selection with more than three keys is ignored and the previous one stays, so passing
        // four keys changes nothing.
        if (newSelectedItems.size <= MAX_SELECTED_ITEMS) {
            selectedItems = newSelectedItems.toMutableList()
        }
        DiffUtil.calculateDiff(
            MoodEmotionsAndAreasDiffCallback(
                oldList = oldList,
                newList = items
            )
        ).dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val currItem = items[position]
        // A custom row with empty text shows defaultCustomText as a placeholder.
        val itemText = if ((isCustomEmotionOrArea(currItem.first)) && currItem.second.isEmpty()) {
            defaultCustomText
        } else {
            currItem.second
        }
        val isItemSelected = selectedItems.contains(currItem.first)
        // When three keys are selected, only the selected rows stay clickable so they can be
        // deselected. An unselected row then gets false.
        val isClickingAllowed = selectedItems.size < MAX_SELECTED_ITEMS || isItemSelected

        holder.bind(
            isCustom = isCustomEmotionOrArea(currItem.first),
            mood = mood,
            itemValue = currItem.first,
            itemText = itemText,
            isItemSelected = isItemSelected,
            isClickingAllowed = isClickingAllowed,
        )
    }

    private fun isCustomEmotionOrArea(key: String): Boolean {
        return key == Emotion.CUSTOM.key || key == AreaOfLife.CUSTOM.key
    }

    class TagViewHolder(
        view: View,
        val onItemClicked: ((String) -> Unit)?,
        private val defaultText: String,
        private val onCustomItemClicked: ((String, Boolean) -> Unit)?,
    ) : RecyclerView.ViewHolder(view) {

        fun bind(
            isCustom: Boolean,
            mood: Mood?,
            itemValue: String,
            itemText: String,
            isItemSelected: Boolean,
            isClickingAllowed: Boolean,
        ) {
            (itemView as? MoodTagView)?.also { moodTagView ->
                moodTagView.setStyle(
                    itemType = when {
                        // A tag can only be DEFAULT or CUSTOM when a mood is set and at least one
                        // callback exists; otherwise it is NOT_SELECTABLE.
                        mood != null && (onCustomItemClicked != null || onItemClicked != null) -> {
                            if (isCustom) {
                                MoodTagView.MoodTagType.CUSTOM
                            } else {
                                MoodTagView.MoodTagType.DEFAULT
                            }
                        }

                        else -> MoodTagView.MoodTagType.NOT_SELECTABLE
                    },
                    tagText = itemText,
                    isItemSelected = isItemSelected,
                    isItemEnabled = isClickingAllowed
                )
                // The view is disabled when the selection limit blocks it or when no callback
                // exists to receive the click.
                moodTagView.isEnabled =
                    isClickingAllowed && (onCustomItemClicked != null || onItemClicked != null)
                // Listeners are set again on every bind because recycled holders are reused for
                // rows of either kind.
                if (isCustom) {
                    handleCustomClickListeners(moodTagView, itemText)
                } else {
                    handleDefaultClickListeners(moodTagView, itemValue)
                }
            }
        }

        private fun handleDefaultClickListeners(view: MoodTagView, itemValue: String) {
            view.setOnItemSelectedListener {
                onItemClicked?.invoke(itemValue)
            }
        }

        private fun handleCustomClickListeners(view: MoodTagView, itemText: String) {
            view.setOnItemSelectedListener {
                onCustomItemClicked?.invoke(
                    if (itemText != defaultText) {
                        itemText
                    } else {
                        ""
                    },
                    false
                )
            }
            view.setOnCustomItemDeletedListener {
                // A delete reports the placeholder text with true, which lets the caller tell it
                // apart from a selection.
                onCustomItemClicked?.invoke(defaultText, true)
            }
        }
    }

    /**
     * Returns the stored keys, not the display texts.
     */
    fun getSelectedChoiceValues() = selectedItems

    companion object {
        private const val MAX_SELECTED_ITEMS = 3
    }
}
