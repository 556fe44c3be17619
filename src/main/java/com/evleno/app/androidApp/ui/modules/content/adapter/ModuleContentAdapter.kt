/*
 * Lists the exercises of one module, showing each title with an icon chosen by exercise type.
 * setData sets the module and a started flag together and redraws every row, and with no module
 * the list is empty. Rows become clickable only once training has started, and a tap reports the
 * module together with that exercise's id.
 */
package com.evleno.app.androidApp.ui.modules.content.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.Module
import com.evleno.app.shared.viewModel.data.content.ExerciseType

class ModuleContentAdapter(
    private var module: Module? = null,
    private var trainingHasStarted: Boolean = false,
    private val onItemClicked: (module: Module, exerciseId: String) -> Unit
) : RecyclerView.Adapter<ModuleContentAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTextView = view.findViewById<TextView>(R.id.text)
        val typeImage: AppCompatImageView = view.findViewById<AppCompatImageView>(R.id.img_session_type)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.item_session_view, viewGroup, false)

        return ViewHolder(view)
    }

    fun setData(module: Module, trainingHasStarted: Boolean) {
        this.module = module
        this.trainingHasStarted = trainingHasStarted
        notifyDataSetChanged()
    }

    /**
     * A null module or a null exercises list both give zero rows, so onBindViewHolder is not
     * called in either case.
     */
    override fun getItemCount(): Int = module?.exercises?.size ?: 0

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        module?.let {
            val exercise = it.exercises!![position]
            val exerciseId = exercise.id
            viewHolder.titleTextView.text = exercise.title

            // Types that share an icon are grouped. Content-like types get icon_content,
            // input-style exercises and Empty get icon_exercises, and Audio and Meditation share
            // icon_audio_list. For example, a Meditation exercise shows icon_audio_list.
            viewHolder.typeImage.setImageResource(
                when (ExerciseType.fromValue(exercise.type)) {
                    ExerciseType.ModuleIntroduction,
                    ExerciseType.ModuleSummary,
                    ExerciseType.Summary,
                    ExerciseType.Theory -> R.drawable.icon_content
                    ExerciseType.Choice,
                    ExerciseType.MultiStep,
                    ExerciseType.MultipleRating,
                    ExerciseType.MultipleChoice,
                    ExerciseType.MultipleText,
                    ExerciseType.TextInput -> R.drawable.icon_exercises
                    ExerciseType.Audio,
                    ExerciseType.Meditation -> R.drawable.icon_audio_list
                    ExerciseType.Reflection -> R.drawable.icon_reflection
                    ExerciseType.Partner -> R.drawable.icon_partner
                    ExerciseType.Empty -> R.drawable.icon_exercises
                }
            )

            // The listener captures the module and the exercise id read during this bind, so a tap
            // passes the values that were current when the row was bound.
            if (trainingHasStarted) {
                viewHolder.itemView.setOnClickListener { _ ->
                    onItemClicked(it, exerciseId)
                }
            }

        }
    }
}
