/*
 * Shows the selected item labels as text chips that all share one background drawable, chosen from
 * the current mood. setItems replaces the labels, looks up the mood's default background in
 * MoodStore.MOOD_RESOURCES, and then redraws all rows. Each bind applies its label and that shared
 * background.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.mood.MoodStore
import com.evleno.app.shared.viewModel.data.Mood

class MoodSelectedItemsAdapter : RecyclerView.Adapter<MoodSelectedItemsAdapter.TagViewHolder>() {

    private var selectedItems = emptyList<String>()
    /**
     * Until setItems is first called, the background is the one for Mood.OK, or 0 if no resource
     * exists for it.
     */
    private var moodBackgroundId =
        MoodStore.MOOD_RESOURCES.find { it.mood == Mood.OK }?.defaultBackgroundId ?: 0

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TagViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_mood_details_selected, viewGroup, false)
        return TagViewHolder(view)
    }

    fun setItems(selectedItems: List<String>, mood: Mood) {
        this.selectedItems = selectedItems
        // Gives 0 when the mood has no resource entry; setBackgroundResource(0) then removes the
        // chip background.
        moodBackgroundId = MoodStore.MOOD_RESOURCES.find { it.mood == mood }?.defaultBackgroundId ?: 0
        notifyDataSetChanged()
    }

    override fun getItemCount() = selectedItems.size

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bind(selectedItems[position], moodBackgroundId)
    }

    class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The lazy lookup finds the view once, on first access, and reuses it on later binds.
         */
        val textView: AppCompatTextView by lazy {
            itemView.findViewById(R.id.tv_selected_item)
        }

        fun bind(text: String, @DrawableRes defaultBackgroundId: Int) {
            textView.text = text
            textView.setBackgroundResource(defaultBackgroundId)
        }
    }
}
