/*
 * Lists a module's exercises as menu rows and reports every tap to the callback. The row whose
 * exercise id equals currentContentId gets the accent colour and a visible underline, and other
 * rows get the primary colour and a hidden underline. Introduction and summary rows fall back to
 * default string resources when their title is null or empty. Only the module can change after
 * construction, through setData; the highlighted id stays as it was given.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.invisible
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.data.model.Exercise
import com.evleno.app.shared.data.model.ModuleWithContent

/**
 * currentContentId is never reassigned in this class, so the highlight follows whatever id was
 * passed at creation.
 */
class ContentMenuAdapter(
    private var currentContentId: String? = null,
    private var module: ModuleWithContent? = null,
    private val onItemClicked: (ModuleWithContent, contentFile: Exercise) -> Unit,
) :
    RecyclerView.Adapter<ContentMenuAdapter.ViewHolder>() {

    /**
     * Inflates the same item layout as ContentAdapter but also reads the underline view used for
     * the current-item marker.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTextView: TextView = view.findViewById(R.id.text)
        val typeImage: AppCompatImageView = view.findViewById(R.id.img_session_type)
        val contentUnderline: View = view.findViewById(R.id.underline_view)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_session_view, viewGroup, false)

        return ViewHolder(view)
    }

    /**
     * Only the module is replaced and all rows are rebound; the highlighted id is left unchanged.
     */
    fun setData(data: ModuleWithContent) {
        module = data
        notifyDataSetChanged()
    }

    /**
     * Zero rows until a module is set, so onBindViewHolder only ever indexes a list that exists.
     */
    override fun getItemCount(): Int = module?.exercises?.size ?: 0

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        module?.let { module ->
            val content = this.module!!.exercises[position]

            viewHolder.titleTextView.run {
                // For example, an Introduction whose title is "" shows
                // training_content_menu_introduction_default_title. Every other subtype shows its
                // title unchanged, with no fallback.
                text = when (content) {
                    is Exercise.Introduction -> if (!content.title.isNullOrEmpty())
                        content.title
                    else
                        viewHolder.itemView.context.getString(R.string.training_content_menu_introduction_default_title)
                    is Exercise.Summary -> if (!content.title.isNullOrEmpty())
                        content.title
                    else
                        viewHolder.itemView.context.getString(R.string.training_content_menu_summary_default_title)
                    else ->  content.title
                }

                // Colour and underline are set in both cases, so a recycled row that was
                // highlighted before loses the highlight when rebound to a different exercise.
                val isCurrentContent = content.id == currentContentId
                setTextColor(ContextCompat.getColor(context,
                    if (isCurrentContent) R.color.colorAccent else R.color.colorPrimary))
                viewHolder.contentUnderline.run { if (isCurrentContent) visible() else invisible() }
            }

            viewHolder.typeImage.run {
                // Uses the same subtype-to-icon mapping as ContentAdapter, so both lists show the
                // same icons.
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

            // Unlike ContentAdapter, the row is always clickable; the lambda captures the module
            // and exercise from this bind.
            viewHolder.itemView.setOnClickListener { onItemClicked(module, content) }

        }

    }

}
