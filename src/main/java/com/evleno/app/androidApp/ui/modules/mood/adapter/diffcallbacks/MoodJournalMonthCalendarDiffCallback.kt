/*
 * Tells DiffUtil how two lists of calendar months differ, matching months by dateIsoString and
 * treating a matched month as unchanged only when the whole MJCalendar.Month is equal.
 */
package com.evleno.app.androidApp.ui.modules.mood.adapter.diffcallbacks

import androidx.recyclerview.widget.DiffUtil
import com.evleno.app.shared.data.model.moodJournal.MJCalendar

class MoodJournalMonthCalendarDiffCallback(
    private val oldList: List<MJCalendar.Month>,
    private val newList: List<MJCalendar.Month>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    /**
     * Two months with the same dateIsoString count as one item even if their other fields differ.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].dateIsoString == newList[newItemPosition].dateIsoString

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return oldItem == newItem
    }
}
