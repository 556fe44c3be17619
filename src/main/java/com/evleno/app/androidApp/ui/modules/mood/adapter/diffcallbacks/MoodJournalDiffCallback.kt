/*
 * Tells DiffUtil how a mood journal list of entry and header rows changed. Entries match by their
 * mood entry id and headers by date, while rows of different kinds never match. For a changed
 * entry, the new mood entry is returned as the change payload.
 */
package com.evleno.app.androidApp.ui.modules.mood.adapter.diffcallbacks

import androidx.recyclerview.widget.DiffUtil
import com.evleno.app.androidApp.ui.modules.mood.adapter.MoodJournalList

class MoodJournalDiffCallback(
    private val oldList: List<MoodJournalList>,
    private val newList: List<MoodJournalList>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        return when {
            oldItem is MoodJournalList.Entry && newItem is MoodJournalList.Entry -> {
                oldItem.moodEntry.id == newItem.moodEntry.id
            }
            oldItem is MoodJournalList.Header && newItem is MoodJournalList.Header -> {
                oldItem.date == newItem.date
            }
            else -> {
                false
            }
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // This relies on the equals of the MoodJournalList types, and DiffUtil only asks it for
        // rows that areItemsTheSame has already matched.
        return oldItem == newItem
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

       // Only entry rows carry a payload, and header rows return null.
       return if (oldItem is MoodJournalList.Entry && newItem is MoodJournalList.Entry) {
            val newMoodEntry = newItem.moodEntry
            val oldMoodEntry = oldItem.moodEntry
            if (oldMoodEntry == newMoodEntry) {
                null
            } else {
              newMoodEntry
            }
        } else {
            null
        }
    }
}
