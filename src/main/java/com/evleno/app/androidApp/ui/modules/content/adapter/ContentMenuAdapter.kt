/*
 * Lists exercises as menu rows and highlights the one that is current. Each row shows a title, an
 * icon chosen by the exercise's subtype, and a click that hands that exercise to onItemClicked.
 * setExercises swaps the whole list. setCurrentExercise moves the highlight by rebinding only the
 * rows whose state changes. onBindViewHolder then compares each row's id with currentExerciseId to
 * pick the text colour and whether the underline shows.
 */
package com.evleno.app.androidApp.ui.modules.content.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.invisible
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.shared.viewModel.data.content.ExerciseInfo

class ContentMenuAdapter(
    private var currentExerciseId: String? = null,
    private var exercises: List<ExerciseInfo> = emptyList(),
    private val onItemClicked: (ExerciseInfo) -> Unit,
) :
    RecyclerView.Adapter<ContentMenuAdapter.ViewHolder>() {

    /**
     * Looks up the title, icon and underline views once per inflated row, so rebinding a recycled
     * row does no further view searches.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTextView: TextView = view.findViewById(R.id.text)
        val typeImage: AppCompatImageView = view.findViewById(R.id.img_session_type)
        val contentUnderline: View = view.findViewById(R.id.underline_view)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_session_view, viewGroup, false)

        return ViewHolder(view)
    }

    fun setExercises(exercises: List<ExerciseInfo>) {
        // The removal is reported with the old list's size before the field is replaced. The
        // insertion then uses the new size, so RecyclerView sees every old row leave and every new
        // row arrive.
        notifyItemRangeRemoved(0, this.exercises.size)
        this.exercises = exercises
        notifyItemRangeInserted(0, exercises.size)
    }

    /**
     * The highlight is moved by refreshing at most two rows: the newly current one and the
     * previously current one.
     */
    fun setCurrentExercise(currentContentId: String) {
        val previousExerciseId = currentExerciseId
        currentExerciseId = currentContentId
        val updateExerciseIndex =
            exercises.indexOfFirst { it.id == (if (currentContentId.isEmpty()) previousExerciseId else currentContentId) }
        if (updateExerciseIndex != -1) {
            notifyItemChanged(updateExerciseIndex)
        }
        val previousExerciseIndex = exercises.indexOfFirst { it.id == previousExerciseId }
        // The inequality stops the same row from being notified twice, which happens when the id
        // is unchanged or the new id is empty.
        if (previousExerciseIndex != -1 && previousExerciseIndex != updateExerciseIndex) {
            notifyItemChanged(previousExerciseIndex)
        }
    }

    override fun getItemCount() = exercises.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val exercise = exercises[position]

        // Module introductions and summaries fall back to a default string resource when their
        // title is null or empty. Every other subtype shows its title as it is.
        viewHolder.titleTextView.text = when (exercise) {
            is ExerciseInfo.ModuleIntroduction -> {
                exercise.title?.takeIf { it.isNotEmpty() }
                    ?: viewHolder
                        .itemView
                        .context.getString(R.string.training_content_menu_introduction_default_title)
            }

            is ExerciseInfo.ModuleSummary -> {
                exercise.title?.takeIf { it.isNotEmpty() }
                    ?: viewHolder
                        .itemView
                        .context
                        .getString(R.string.training_content_menu_summary_default_title)
            }

            else -> exercise.title
        }

        // This one comparison drives both the accent text colour and the underline, so the two
        // always agree for a row.
        val currentIsSameAsSource = exercise.id == currentExerciseId
        val textColor = ContextCompat.getColor(
            viewHolder.titleTextView.context,
            if (currentIsSameAsSource) R.color.colorAccent else R.color.colorPrimary,
        )
        viewHolder.titleTextView.setTextColor(textColor)

        if (currentIsSameAsSource) {
            viewHolder.contentUnderline.visible()
        } else {
            viewHolder.contentUnderline.invisible()
        }

        with(viewHolder.typeImage) {
            // The when has no else branch, so as an expression it must cover every ExerciseInfo
            // subtype. A new subtype has to be given an icon here, or compilation fails.
            setImageResource(
                when (exercise) {
                    is ExerciseInfo.Choice,
                    is ExerciseInfo.Empty,
                    is ExerciseInfo.MultiStep,
                    is ExerciseInfo.MultipleChoice,
                    is ExerciseInfo.MultipleRating,
                    is ExerciseInfo.MultipleText,
                    is ExerciseInfo.TextInput,
                        -> R.drawable.icon_exercises

                    is ExerciseInfo.Audio,
                    is ExerciseInfo.Meditation,
                        -> R.drawable.icon_audio_list

                    is ExerciseInfo.ModuleSummary,
                    is ExerciseInfo.Summary,
                    is ExerciseInfo.Theory,
                    is ExerciseInfo.ModuleIntroduction,
                        -> R.drawable.icon_content

                    is ExerciseInfo.Partner -> R.drawable.icon_partner
                    is ExerciseInfo.Reflection -> R.drawable.icon_reflection
                }
            )
        }
        // The listener is set again on each bind, so a recycled row reports the exercise it now
        // shows, not the one it showed before.
        viewHolder.itemView.setOnClickListener {
            onItemClicked(exercise)
        }
    }
}
