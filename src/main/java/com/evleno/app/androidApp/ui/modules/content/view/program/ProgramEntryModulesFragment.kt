/*
 * Lists a training's modules in an expandable list and opens a module's content screen when the
 * user picks one. Module data comes from a ProgramOverviewViewModel scoped to the host activity,
 * so this fragment collects the same programOverview flow as other fragments of that activity.
 * Each emission is handed to the adapter. The training id from the arguments is sent to
 * ModuleContentActivity with the chosen module and exercise ids.
 */
package com.evleno.app.androidApp.ui.modules.content.view.program

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.content.adapter.ExpandableModuleAdapter
import com.evleno.app.androidApp.ui.modules.content.view.module.ModuleContentActivity
import com.evleno.app.shared.viewModel.ProgramOverviewViewModel

class ProgramEntryModulesFragment : Fragment() {
    /**
     * Throws if the fragment was created without a training id argument, so build it through
     * getInstance.
     */
    private val trainingId by lazy {
        requireArguments().getString(KEY_TRAINING_ID)!!
    }

    private val viewModel: ProgramOverviewViewModel by activityViewModels()

    private val modulesRecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.rv_expandable_modules)
    }

    /**
     * Created with the fragment, not its view, so it survives view recreation; the click callback
     * does nothing once the fragment has no context.
     */
    var modulesAdapter = ExpandableModuleAdapter(null) { module, exerciseId ->
        context?.let {
            startActivity(ModuleContentActivity.getIntent(it, trainingId, module.id, exerciseId))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_program_entry_modules,
            container,
            false
        )

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeData()
        modulesRecyclerView.adapter = modulesAdapter
        modulesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    override fun onResume() {
        super.onResume()

        // Re-measure the main container when the fragment becomes visible again
        if (isVisible) {
            requireView().findViewById<LinearLayoutCompat>(R.id.main_view)?.requestLayout()
        }
    }

    private fun observeData() {
        // launchWhenStarted holds collection until the fragment reaches STARTED, after the adapter
        // is attached in onViewCreated; the job follows the fragment's lifecycle, not its view's.
        lifecycleScope.launchWhenStarted {
            viewModel.programOverview.collect {
                modulesAdapter.setNewTrainingOverview(it)
            }
        }
    }

    companion object {
        private const val KEY_TRAINING_ID = "trainingId"

        fun getInstance(trainingId: String): ProgramEntryModulesFragment =
            ProgramEntryModulesFragment().apply {
                arguments = bundleOf(KEY_TRAINING_ID to trainingId)
            }
    }
}
