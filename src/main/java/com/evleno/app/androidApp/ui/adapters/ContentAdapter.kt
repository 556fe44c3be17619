/*
 * Shows one module's exercises as rows, each with the exercise title and an icon chosen by its
 * subtype, and passes row taps to the caller only once training has started. setData replaces the
 * module and the started flag together and redraws every row. getItemCount and onBindViewHolder
 * both read the same exercise list, so positions always fall inside it, and no rows appear while
 * no module is set.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.Exercise
import com.evleno.app.shared.data.model.ModuleWithContent

/**
 * Both module and trainingHasStarted can be left at their defaults, so an adapter built with only
 * the callback shows nothing until setData is called.
 */
class ContentAdapter(
    private var module: ModuleWithContent? = null,
    private var trainingHasStarted: Boolean = false,
    private val onItemClicked: (ModuleWithContent, content: Exercise) -> Unit,
) :
    RecyclerView.Adapter<ContentAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTextView: TextView = view.findViewById(R.id.text)
        val typeImage: AppCompatImageView = view.findViewById(R.id.img_session_type)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing the
        // parent still lets the row's layout params resolve against it.
        val view: View = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_session_view, viewGroup, false)

        return ViewHolder(view)
    }

    /**
     * Changing only the started flag also takes effect, because notifyDataSetChanged rebinds every
     * visible row and the click state is set during binding.
     */
    fun setData(data: ModuleWithContent, isTrainingStarted: Boolean) {
        module = data
        trainingHasStarted = isTrainingStarted
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = module?.exercises?.size ?: 0

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        module?.let { module ->
            val content = this.module!!.exercises[position]

            viewHolder.titleTextView.text = content.title
            viewHolder.typeImage.run {
                // A when expression without an else must cover every case, so a new Exercise
                // subtype needs a branch here. Theory, introduction and summary share one icon,
                // and the input, choice, rating, classification and default subtypes share
                // another.
                setImageResource(when (content) {
                    is Exercise.Introduction -> R.drawable.icon_content
                    is Exercise.Summary -> R.drawable.icon_content
                    is Exercise.TextTheory -> R.drawable.icon_content
                    is Exercise.AudioTheory -> R.drawable.icon_content
                    is Exercise.Audio -> R.drawable.icon_audio_list
                    is Exercise.TextInput -> R.drawable.icon_exercises
                    is Exercise.MultipleTextInput -> R.drawable.icon_exercises
                    is Exercise.MultipleChoice -> R.drawable.icon_exercises
                    is Exercise.MultipleRating -> R.drawable.icon_exercises
                    is Exercise.Reflection -> R.drawable.icon_reflection
                    is Exercise.Partner -> R.drawable.icon_partner
                    is Exercise.Classification -> R.drawable.icon_exercises
                    is Exercise.Default -> R.drawable.icon_exercises
                })
            }

            // The listener is set or cleared on every bind because holders are recycled; otherwise
            // a row reused from a started module would still react.
            if (trainingHasStarted)
                viewHolder.itemView.setOnClickListener { onItemClicked(module, content) }
            else {
                viewHolder.itemView.setOnClickListener(null)
                // setOnClickListener with a listener marks the view clickable, and clearing the
                // listener does not undo that, so clickable is reset explicitly.
                viewHolder.itemView.isClickable = false
            }

        }

    }

}
