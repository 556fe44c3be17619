/*
 * Shows a program's modules as rows that can be expanded. Each row holds its own nested list,
 * driven by a ModuleContentAdapter, of that module's content. At most one row is open at a time,
 * and expandedPosition records which. setNewTrainingOverview loads new data and opens the first
 * module that is not completed. A click on a row opens it, closes it, or switches the open row
 * from another one. Clicks on nested content go straight to onContentItemClicked.
 */
package com.evleno.app.androidApp.ui.modules.content.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.Module
import com.evleno.app.shared.data.model.ProgramOverview

class ExpandableModuleAdapter(
    private var programOverview: ProgramOverview? = null,
    private val onContentItemClicked: (Module, String) -> Unit
) : RecyclerView.Adapter<ExpandableModuleAdapter.ModuleViewHolder>() {

    companion object {
        /**
         * Means that no row is expanded. It equals indexOfFirst's not-found result, so a program
         * whose modules are all completed opens nothing.
         */
        const val NO_POSITION = -1
    }

    private var expandedPosition = NO_POSITION

    /**
     * Each holder creates its nested adapter and layout manager once. Binding a recycled holder
     * only pushes new data into that existing adapter.
     */
    class ModuleViewHolder(view: View, onContentItemClicked: (Module, String) -> Unit) : RecyclerView.ViewHolder(view) {
        val borderView: View = view.findViewById(R.id.border)
        val imageStatus: AppCompatImageView = view.findViewById(R.id.img_module_status)
        val titleTextView: TextView = view.findViewById(R.id.tv_title)
        val subtitleTextView: TextView = view.findViewById(R.id.tv_subtitle)
        val expandButton: AppCompatImageView = view.findViewById(R.id.arrow_down_button)
        val sessionsRecyclerView: RecyclerView = view.findViewById(R.id.rv_sessions)
        val moduleContentAdapter = ModuleContentAdapter(
            onItemClicked = onContentItemClicked
        )

        init {
            sessionsRecyclerView.adapter = moduleContentAdapter
            sessionsRecyclerView.layoutManager = LinearLayoutManager(sessionsRecyclerView.context)
            // Turning off nested scrolling on the inner list leaves scrolling to the outer list.
            ViewCompat.setNestedScrollingEnabled(sessionsRecyclerView, false)
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ) = ModuleViewHolder(
        LayoutInflater
            .from(viewGroup.context)
            .inflate(
                R.layout.item_expandable_module_view,
                viewGroup,
                false,
            ),
        onContentItemClicked
    )

    fun setNewTrainingOverview(programOverview: ProgramOverview) {
        this.programOverview = programOverview
        // For example, completion flags of true, false, false open index 1.
        val nextExpandedPosition = programOverview.modules.indexOfFirst {
            !it.isCompleted
        }
        expandedPosition = nextExpandedPosition
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(moduleViewHolder: ModuleViewHolder, position: Int) {
        // Without an overview nothing is bound, which matches getItemCount returning zero in that
        // state.
        val programOverview = programOverview ?: return
        val module = programOverview.modules[position]
        moduleViewHolder.run {
            val isFirst = position == 0
            // The first row hides its border view, and every other row shows it.
            borderView.visibility = if (isFirst) View.INVISIBLE else View.VISIBLE
            titleTextView.text = module.title
            imageStatus.setImageResource(
                if (module.isCompleted) {
                    R.drawable.icon_status_complete
                } else {
                    R.drawable.icon_status_incomplete
                }
            )
            subtitleTextView.text = module.duration.uppercase()
            moduleContentAdapter.setData(module, programOverview.hasStarted)
            if (position == expandedPosition) {
                sessionsRecyclerView.visibility = View.VISIBLE
                expandButton.setImageResource(R.drawable.icon_arrow_up)
            } else {
                sessionsRecyclerView.visibility = View.GONE
                expandButton.setImageResource(R.drawable.icon_arrow_down)
            }
            ViewCompat.setNestedScrollingEnabled(sessionsRecyclerView, false)
            itemView.setOnClickListener {
                // With nothing open, the click opens this row. With this row open, the click
                // closes it. With another row open, the click opens this row and rebinds the old
                // one. For example, if row 2 is open and row 4 is clicked, expandedPosition
                // becomes 4 and rows 2 and 4 are both refreshed.
                when (expandedPosition) {
                    NO_POSITION -> {
                        expandedPosition = position
                    }

                    position -> {
                        expandedPosition = NO_POSITION
                    }

                    else -> {
                        val previousExpandedPosition = expandedPosition
                        expandedPosition = position
                        notifyItemChanged(previousExpandedPosition)
                    }
                }
                // The clicked row is rebound in every case so that its list visibility and arrow
                // icon follow the new expandedPosition.
                notifyItemChanged(position)
            }
        }
    }

    override fun getItemCount(): Int {
        // The count falls to zero when no overview has been set yet.
        return programOverview?.modules?.size ?: 0
    }
}
