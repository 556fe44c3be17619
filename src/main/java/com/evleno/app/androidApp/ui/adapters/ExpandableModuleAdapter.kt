/*
 * Shows training modules as an accordion. Each row shows a status icon, the title, the duration in
 * upper case, and a nested ContentAdapter list of that module's exercises. A single index,
 * expandedPosition, decides which one row shows its nested list; NO_POSITION (-1) means all rows
 * are collapsed. setNewTrainingOverview loads data and expands the first incomplete module. Row
 * taps then move or toggle the expansion and notify the affected rows so they rebind. Exercise
 * taps in any nested list go directly to onContentItemClicked.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.Exercise
import com.evleno.app.shared.data.model.ModuleWithContent
import com.evleno.app.shared.data.model.TrainingOverview

/**
 * setNewTrainingOverview is the path that also resets the expansion and redraws; assigning
 * trainingOverview directly does neither.
 */
class ExpandableModuleAdapter(
    var trainingOverview: TrainingOverview?,
    private val onContentItemClicked: (ModuleWithContent, content: Exercise) -> Unit,
) : RecyclerView.Adapter<ExpandableModuleAdapter.ModuleViewHolder>() {

    /**
     * Read on every bind to choose between the expanded and the collapsed look.
     */
    private var expandedPosition = NO_POSITION

    class ModuleViewHolder(
        view: View,
        onContentItemClicked: (ModuleWithContent, Exercise) -> Unit,
    ) : RecyclerView.ViewHolder(view) {
        val borderView: View = view.findViewById(R.id.border)
        val imageStatus: AppCompatImageView = view.findViewById(R.id.img_module_status)
        val titleTextView: TextView = view.findViewById(R.id.tv_title)
        val subtitleTextView: TextView = view.findViewById(R.id.tv_subtitle)
        val expandButton: AppCompatImageView = view.findViewById(R.id.arrow_down_button)
        val sessionsRecyclerView: RecyclerView = view.findViewById(R.id.rv_sessions)
        /**
         * Each holder creates its own nested adapter once and refills it with setData on every
         * bind, so a recycled row reuses the inner adapter instead of building a new one.
         */
        val contentAdapter: ContentAdapter =
                ContentAdapter(onItemClicked = onContentItemClicked)

        init {
            sessionsRecyclerView.adapter = contentAdapter
            sessionsRecyclerView.layoutManager = LinearLayoutManager(sessionsRecyclerView.context)
            // Nested scrolling is off, so the inner list does not scroll by itself and moves with
            // the outer list.
            ViewCompat.setNestedScrollingEnabled(sessionsRecyclerView, false)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ModuleViewHolder {
        val itemView: View = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_expandable_module_view, viewGroup, false)

        // Every holder gets the same callback, so exercise taps from any module reach one handler
        // along with their module.
        return ModuleViewHolder(itemView, onContentItemClicked)
    }

    fun setNewTrainingOverview(overviewData: TrainingOverview) {
        trainingOverview = overviewData
        // Set the first module that is not completed yet as the initially expanded one
        val firstIncompletePosition = overviewData.modules.indexOfFirst { !it.isCompleted }
        // For example, with completion flags [true, false, false], indexOfFirst returns 1 and row
        // 1 starts expanded; if every module is complete it returns -1 and nothing is expanded.
        expandedPosition = if (firstIncompletePosition >= 0)
            firstIncompletePosition
        else
            NO_POSITION

        // A full redraw is needed because both the rows and the expanded index may have changed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(moduleViewHolder: ModuleViewHolder, position: Int) {
        // Binds nothing without an overview; getItemCount is then 0, so no rows exist.
        trainingOverview?.let { overviewData ->
            val content = overviewData.modules[position]

            // The top row hides its border and all others show it; both branches are set because
            // holders are recycled.
            moduleViewHolder.borderView.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
            moduleViewHolder.titleTextView.text = content.title
            moduleViewHolder.imageStatus.run {
                setImageResource(
                    if (content.isCompleted) R.drawable.icon_status_complete
                    else R.drawable.icon_status_incomplete
                )
            }
            moduleViewHolder.subtitleTextView.text = content.duration.uppercase()
            // The hasStarted flag passed here decides whether the nested exercise rows react to
            // taps.
            moduleViewHolder.contentAdapter.setData(content, overviewData.hasStarted)

            // Both visibility and arrow are set in each branch, so a recycled holder never keeps
            // the state of its previous row.
            if (position == expandedPosition) {
                moduleViewHolder.sessionsRecyclerView.visibility = View.VISIBLE
                moduleViewHolder.expandButton.setImageResource(R.drawable.icon_arrow_up)
            } else {
                moduleViewHolder.sessionsRecyclerView.visibility = View.GONE
                moduleViewHolder.expandButton.setImageResource(R.drawable.icon_arrow_down)
            }

            // Allow the Module Accordion to scroll
            ViewCompat.setNestedScrollingEnabled(moduleViewHolder.sessionsRecyclerView, false)

            // For example, with row 2 expanded, tapping row 0 notifies row 2 to collapse and makes
            // row 0 the expanded row; tapping row 0 again sets NO_POSITION and collapses it. The
            // position used is the one captured at bind time.
            moduleViewHolder.itemView.setOnClickListener {
                expandedPosition = when {
                    expandedPosition == NO_POSITION -> {
                        // Expand the current Module unit
                        position
                    }
                    expandedPosition == position -> {
                        // Collapse the current Module unit
                        NO_POSITION
                    }
                    else -> {
                        // Expand this unit and Collapse the previously expanded unit
                        val previouslyExpandedPosition = expandedPosition
                        expandedPosition = position
                        // Rebinding the old row makes it read the new expandedPosition, so its
                        // nested list is hidden.
                        notifyItemChanged(previouslyExpandedPosition)
                        position
                    }
                }

                // The tapped row is rebound in every branch, since its own expanded state always
                // changes.
                notifyItemChanged(position)
            }
        }
    }

    /**
     * Counts modules from the current overview, returning 0 while none is set.
     */
    override fun getItemCount(): Int = trainingOverview?.modules?.size ?: 0

    companion object {
        /**
         * -1 is also what indexOfFirst returns when nothing matches, and it never equals a real
         * adapter position, so no row appears expanded.
         */
        const val NO_POSITION = -1
    }

}
