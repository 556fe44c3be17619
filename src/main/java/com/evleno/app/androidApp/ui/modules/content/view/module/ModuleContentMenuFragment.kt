/*
 * Shows a bottom sheet with the current module's number, title, completion progress and content
 * list, all fed from a ContentMenuViewModel shared with the host activity. onViewCreated starts
 * one coroutine per view-model flow, and each writes its latest value into a view or into
 * ContentMenuAdapter. Picking a list item asks the view model to jump to that content and then
 * closes the sheet. View references are looked up lazily through requireView, so they may only be
 * touched after onCreateView has returned a view.
 */
package com.evleno.app.androidApp.ui.modules.content.view.module

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.content.adapter.ContentMenuAdapter
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.ContentMenuViewModel

/**
 * Bottom sheet menu listing the content of a training module.
 */
class ModuleContentMenuFragment : BottomSheetDialogFragment() {
    /**
     * Scoped to the activity, so the menu reads and changes the same state as the screen that
     * opened it.
     */
    private val viewModel: ContentMenuViewModel by activityViewModels()

    private val numberTextView by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_module_number) }
    private val titleTextView by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_module_title) }
    private val progressTextView by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_progress) }
    private val progressIndicator by lazy { requireView().findViewById<LinearProgressIndicator>(R.id.lpi_progress) }
    private val sectionsRecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.rv_sections) }
    private val buttonClose by lazy { requireView().findViewById<AppCompatImageButton>(R.id.button_close) }

    private val contentAdapter by lazy {
        // The jump is requested before dismiss so the host's view model already holds the new
        // target when the sheet closes.
        ContentMenuAdapter(onItemClicked = { content ->
            viewModel.jumpToContent(content.id)
            dismiss()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_content_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each flow gets its own coroutine because collect suspends until the flow ends, so a
        // second collect in the same block would never run.
        lifecycleScope.launchWhenCreated {
            viewModel.currentModuleNumber.collect { moduleNumber ->
                if (moduleNumber == 0) {
                    numberTextView.text = Platform().getString(SharedRes.strings.content_type_program_overview_lessons).uppercase()
                } else {
                    numberTextView.text = Platform().getString(SharedRes.strings.content_lesson_number, listOf(moduleNumber))
                }
            }
        }

        lifecycleScope.launchWhenCreated {
            viewModel.exercisesInfo.collect { contentAdapter.setExercises(it) }
        }

        lifecycleScope.launchWhenCreated {
            viewModel.currentExercise.collect { contentAdapter.setCurrentExercise(it.id) }
        }

        lifecycleScope.launchWhenCreated {
            viewModel.currentModuleName.collect { titleTextView.text = it }
        }

        lifecycleScope.launchWhenCreated {
            viewModel.completedProgress.collect {
                // The progress is a fraction. For example, 0.42 gives 42 in the text and 42 on an
                // indicator whose max is 100. toInt truncates, so 0.999 shows as 99.
                progressTextView.text = getString(R.string.training_content_menu_module_progress, (100 * it).toInt())
                progressIndicator.progress = (it * progressIndicator.max).toInt()
            }
        }

        buttonClose.setOnClickListener {
            dismiss()
        }

        sectionsRecyclerView.adapter = contentAdapter
    }

    companion object {
        /**
         * Takes no arguments, because all the data comes from the shared view model.
         */
        fun getInstance() = ModuleContentMenuFragment()
    }
}
