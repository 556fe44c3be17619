/*
 * Supplies a fixed row of mood icons for picking a mood, taken from the first five entries of
 * MoodStore.MOOD_RESOURCES. The list is built once when the adapter is created and never changes,
 * so each position maps directly to one icon resource.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.mood.MoodStore

class MoodSelectorAdapter : RecyclerView.Adapter<MoodSelectorAdapter.MoodViewHolder>() {

    /**
     * subList(0, 5) needs MOOD_RESOURCES to hold at least five entries, or construction throws
     * IndexOutOfBoundsException; the icons keep that list's order.
     */
    private val moods = MoodStore.MOOD_RESOURCES.subList(0, 5).map { it.iconId }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoodViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.mood_selection_item,
            parent,
            false
        )
        return MoodViewHolder(view)
    }

    override fun onBindViewHolder(holder: MoodViewHolder, position: Int) {
        holder.bind(moods[position])
    }

    override fun getItemCount(): Int {
        return moods.size
    }

    class MoodViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val moodIcon = itemView.findViewById<AppCompatImageView>(R.id.iv_selected_mood)

        /**
         * Only sets the icon; this holder does no click handling.
         */
        fun bind(iconId: Int) {
            moodIcon.setImageResource(iconId)
        }
    }
}
