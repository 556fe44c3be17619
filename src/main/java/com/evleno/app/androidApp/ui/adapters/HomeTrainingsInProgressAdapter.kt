/*
 * Shows the trainings a user has in progress as cards, each with a title, a completed-of-total
 * modules line, a progress bar, an icon fetched by Glide, and a click that passes the training to
 * the caller. Rows come from one array, set at construction or replaced through setData, and
 * getItemCount and onBindViewHolder both index it by position. Each view type is an ordinal of the
 * nested Type enum, which onCreateViewHolder and onBindViewHolder map back to a Type to choose the
 * layout and the holder.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.Training

class HomeTrainingsInProgressAdapter(
    private var trainingsInProgress: Array<Training>,
    private val onItemClicked: (Training) -> Unit
):  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        enum class Type {
            TrainingInProgress,
            ExploreButton
        }
    }

    /**
     * Every position reports TrainingInProgress, so each row is built and bound as a training
     * card.
     */
    override fun getItemViewType(position: Int): Int {
        return Type.TrainingInProgress.ordinal
    }

    /**
     * Swaps in the whole array and asks the list to rebind every visible row, since no per-item
     * change is computed.
     */
    fun setData(newTrainingsInProgress: Array<Training>) {
        this.trainingsInProgress = newTrainingsInProgress

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the ordinal returned by getItemViewType, and a value outside the enum's
        // range throws here.
        val type = Type.values()[viewType]
        return when(type) {
            Type.TrainingInProgress -> {
                // 1. Inflate the layout
                val itemView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_home_training_in_progres_view, viewGroup, false)
                // Replaces the inflated layout parameters so the card fills its parent in both
                // directions.
                itemView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // 2. Return the ViewHolder
                TrainingInProgressViewHolder(itemView)
            }
            Type.ExploreButton -> {
                val itemView =
                    LayoutInflater.from(viewGroup.context).inflate(
                        R.layout.item_section_view,
                        viewGroup, false
                    )
                itemView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                return ExploreAll(itemView)
            }
        }

    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val type = Type.values()[viewHolder.itemViewType]
        when(type) {
            Type.TrainingInProgress -> {
                val holder = viewHolder as TrainingInProgressViewHolder
                // position indexes trainingsInProgress directly and stays in range because
                // getItemCount returns that array's size.
                val trainingInProgress = trainingsInProgress[position]
                holder.titleTextView.text = trainingInProgress.title
                holder.subtitleTextView.text = viewHolder.itemView.context.getString(
                    R.string.home_trainings_in_progress_item_modules_completed_pattern,
                    trainingInProgress.completedModulesCount,
                    trainingInProgress.modulesCount
                )
                // progress is scaled by 100 and truncated for the bar, so 0.425 becomes 42.
                holder.progressBar.progress = (trainingInProgress.progress * 100).toInt()
                Glide.with(holder.itemView).load(trainingInProgress.iconUrl).into(holder.image)
                // The listener is reset on each bind, so a recycled holder reports the training at
                // its current position, not an earlier one.
                holder.cardView.setOnClickListener {
                    onItemClicked(trainingInProgress)
                }
            }
            Type.ExploreButton -> {
                val holder = viewHolder as ExploreAll
                holder.headerTextView.text = viewHolder.itemView.context.getString(
                    R.string.trainings_header
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return trainingsInProgress.size
    }

    /**
     * Looks up its child views once when created, so each bind only assigns values.
     */
    inner class TrainingInProgressViewHolder(view: View): RecyclerView.ViewHolder(view) {
        // 1. Get the view reference
        val titleTextView : TextView = view.findViewById(R.id.tv_title)
        val subtitleTextView : TextView = view.findViewById(R.id.tv_subtitle)
        val image: ImageView = view.findViewById(R.id.iv_image)
        val cardView: MaterialCardView = view.findViewById(R.id.cv_training)
        val progressBar: LinearProgressIndicator = view.findViewById(R.id.lpi_progress)
    }

    class ExploreAll(view: View): RecyclerView.ViewHolder(view) {
        val headerTextView: TextView = view.findViewById(R.id.header_text)
    }
}
