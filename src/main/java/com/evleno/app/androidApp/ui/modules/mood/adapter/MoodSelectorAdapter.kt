/*
 * Shows a fixed row of mood icons taken from the first five MoodStore resources. Only each
 * resource's image id is kept. Nothing here handles clicks or tracks a selection, and the list
 * never changes after the adapter is created.
 */
package com.evleno.app.androidApp.ui.modules.mood.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.mood.model.MoodStore

class MoodSelectorAdapter() : RecyclerView.Adapter<MoodSelectorAdapter.MoodViewHolder>() {

    /**
     * subList(0, 5) needs at least five resources in MOOD_RESOURCES, otherwise it throws
     * IndexOutOfBoundsException when the adapter is created.
     */
    private val moods = MoodStore.MOOD_RESOURCES.subList(0, 5).map { it.getImageRes() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoodViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.mood_selection_item, parent, false)
        return MoodViewHolder(view)
    }

    override fun onBindViewHolder(holder: MoodViewHolder, position: Int) {
        holder.bind(moods[position])
    }

    override fun getItemCount() = moods.size

    class MoodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The view is looked up once per holder and reused every time the holder is rebound.
         */
        private val moodIcon: AppCompatImageView = itemView.findViewById(R.id.iv_selected_mood)

        fun bind(iconId: Int) {
            moodIcon.setImageResource(iconId)
        }
    }
}
