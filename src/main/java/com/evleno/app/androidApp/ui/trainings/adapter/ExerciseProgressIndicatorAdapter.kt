/*
 * Adapter that shows one progress indicator per PageProgressState in a list. setProgressItems
 * replaces the whole list and redraws every row. Each holder tells its item view whether it is the
 * first or last row, so the ends of the indicator can be drawn differently.
 */
package com.evleno.app.androidApp.ui.trainings.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.PageProgressState

class ExerciseProgressIndicatorAdapter : RecyclerView.Adapter<ExerciseProgressIndicatorAdapter.ExerciseProgressIndicatorViewHolder>() {

    /**
     * Null until the first setProgressItems call; until then the adapter reports zero rows.
     */
    private var progressItems: List<PageProgressState>? = null

    fun setProgressItems(newProgressItems: List<PageProgressState>) {
        progressItems = newProgressItems
        // A full refresh is used because a change in list size changes which row is last.
        notifyDataSetChanged()
    }

    enum class ExerciseProgressIndicatorItemState(val value: Int) {
        COMPLETED(0), SKIPPED(1), CURRENT(2), UPCOMING(3);
        companion object {
            /**
             * Unknown values fall back to UPCOMING, so getByValue(7) gives UPCOMING.
             */
            fun getByValue(value: Int) = values().firstOrNull { it.value == value } ?: UPCOMING
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExerciseProgressIndicatorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_exercise_progress_indicator_layout, parent, false)
        return ExerciseProgressIndicatorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ExerciseProgressIndicatorViewHolder, position: Int) {
        val isFirst = position == 0
        // With 4 items only position 3 is last; with a null list the target is -1, so no position
        // matches.
        val isLast = position == (progressItems?.size ?: 0) -1
        progressItems?.get(position)?.let { holder.bind(isFirst, isLast, it)}
    }

    override fun getItemCount(): Int {
        return progressItems?.size ?: 0
    }

    class ExerciseProgressIndicatorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val progressItemView: ExerciseProgressIndicatorItemView = view.findViewById(R.id.progress_item_view)

        fun bind(isFirst: Boolean, isLast: Boolean, itemState: PageProgressState) {
            progressItemView.setState(isFirst, isLast, itemState)
        }
    }
}
