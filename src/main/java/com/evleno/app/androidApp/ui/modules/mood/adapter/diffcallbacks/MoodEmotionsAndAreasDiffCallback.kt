/*
 * Tells DiffUtil how two lists of string pairs differ: rows are the same item when their first
 * strings match, and unchanged only when both strings match.
 */
package com.evleno.app.androidApp.ui.modules.mood.adapter.diffcallbacks

import androidx.recyclerview.widget.DiffUtil

class MoodEmotionsAndAreasDiffCallback(
    private val oldList: List<Pair<String, String>>,
    private val newList: List<Pair<String, String>>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].first == newList[newItemPosition].first
    }

    /**
     * Pair equality compares both strings, so ("anger", "x") against ("anger", "y") is the same
     * item with changed content.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
