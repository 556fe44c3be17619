/*
 * Draws a strip of progress markers, one per PageProgressState. Each marker is also told whether
 * it is the first or the last in the strip. setProgressItems replaces the whole list and redraws
 * every item. The nested enum turns an integer into a marker state and falls back to UPCOMING for
 * any value it does not know.
 */
package com.evleno.app.androidApp.ui.modules.content.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.shared.customview.ExerciseProgressIndicatorItemView
import com.evleno.app.shared.viewModel.multiRating.PageProgressState

class ExerciseProgressIndicatorAdapter :
    RecyclerView.Adapter<ExerciseProgressIndicatorAdapter.ExerciseProgressIndicatorViewHolder>() {

    /**
     * Stays null until setProgressItems is first called, and in that state the adapter reports
     * zero items.
     */
    private var progressItems: List<PageProgressState>? = null

    fun setProgressItems(newProgressItems: List<PageProgressState>) {
        progressItems = newProgressItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ExerciseProgressIndicatorViewHolder {
        val viewContent = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_exercise_progress_indicator_layout, parent, false)
        return ExerciseProgressIndicatorViewHolder(viewContent)
    }

    override fun onBindViewHolder(holder: ExerciseProgressIndicatorViewHolder, position: Int) {
        val isFirstItem = position == 0
        // With three items, only position 2 is last. With a single item, position 0 is both first
        // and last.
        val isLastItem = position == (progressItems?.size ?: 0) - 1
        progressItems?.get(position)?.let { itemState ->
            holder.bind(isFirstItem, isLastItem, itemState)
        }
    }

    override fun getItemCount(): Int = progressItems?.size ?: 0

    class ExerciseProgressIndicatorViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        private val progressItemView: ExerciseProgressIndicatorItemView =
            view.findViewById(R.id.progress_item_view)

        fun bind(
            isFirst: Boolean,
            isLast: Boolean,
            itemState: PageProgressState,
        ) {
            progressItemView.setState(isFirst, isLast, itemState)
        }
    }

    enum class ExerciseProgressIndicatorItemState(val value: Int) {
        COMPLETED(0), SKIPPED(1), CURRENT(2), UPCOMING(3);

        companion object {
            /**
             * For example, getByValue(2) gives CURRENT, while getByValue(7) matches no entry and
             * gives UPCOMING.
             */
            fun getByValue(value: Int): ExerciseProgressIndicatorItemState {
                return values().firstOrNull { it.value == value } ?: UPCOMING
            }
        }
    }
}
