/*
 * Shows a bottom sheet that introduces one tool, driven entirely by the ToolDetailsViewModel built
 * for the tool id in the fragment arguments. The observed intro state decides the screen: Loading
 * shows the spinner, Intro fills the title, HTML description, favourite icon and time/type tag,
 * and StartExercise opens the exercise activity and closes the sheet. Button taps only call the
 * view model or dismiss, so any UI change comes back through that observed state. The views are
 * found lazily with requireView, so they can only be used once onCreateView has returned a view.
 */
package com.evleno.app.androidApp.ui.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.viewModel.ToolDetailsViewModel
import com.evleno.app.shared.viewModel.data.ContentType

class ToolIntroBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * If the argument is missing, this gives an empty id instead of failing, and that id still
     * reaches the view model factory.
     */
    private val toolId: String by lazy { requireArguments().getString(KEY_TOOL_ID, "") }

    /**
     * The factory reads toolId, so the arguments must be set before the first access, which
     * happens in observeState.
     */
    private val viewModel by viewModels<ToolDetailsViewModel> { ToolExerciseBaseActivity.ToolDetailsViewModelFactory(toolId) }

    /**
     * The lookup is cached on first use, and requireView throws if that use comes before the view
     * exists.
     */
    private val backBtn by lazy { requireView().findViewById<AppCompatImageButton>(R.id.button_back) }

    private val titleTextView by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_title) }

    private val favouritesBtn by lazy { requireView().findViewById<AppCompatImageButton>(R.id.button_add_to_favourites) }

    private val descriptionTextView by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_description) }

    private val startExerciseBtn by lazy { requireView().findViewById<ExtendedFloatingActionButton>(R.id.btn_start_exercise) }

    private val loadingProgressBar by lazy { requireView().findViewById<CircularProgressIndicator>(R.id.progress_bar_loading) }

    private val timeTypeTagView by lazy { requireView().findViewById<TimeTypeTagView>(R.id.tag_time_type) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.fragment_tool_intro, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs in onViewCreated because both calls resolve the lazy view fields, which need
        // the inflated layout.
        observeState()
        setUpClickListeners()
    }

    private fun observeState() {
        viewModel.addIntroStateObserver { state ->
            when (state) {
                is ToolDetailsViewModel.State.Loading -> loadingProgressBar.visible()
                is ToolDetailsViewModel.State.Intro -> setUpDefaultUI(state)
                is ToolDetailsViewModel.State.StartExercise -> startExercise(state)
            }
        }
    }

    private fun startExercise(state: ToolDetailsViewModel.State.StartExercise) {
        // If the fragment is detached, the StartExercise state is dropped and the sheet stays
        // open.
        val context = context ?: return
        startActivity(ToolExerciseBaseActivity.getIntent(context, state.tool.id))

        // The sheet is dismissed after the launch so it does not stay under the new activity.
        dismiss()
    }

    private fun setUpDefaultUI(state: ToolDetailsViewModel.State.Intro) {
        loadingProgressBar.gone()
        titleTextView.text = state.title
        descriptionTextView.text = HtmlWrapper.fromHtml(state.text)
        favouritesBtn.setImageResource(
            if (state.isFavourite) R.drawable.ic_favorite_selected
            else R.drawable.ic_favorite_unselected
        )

        // The when is used as an expression, so it must cover every ToolType, and a new type needs
        // a branch here. The tag text is null when there is no context.
        val (tag, color) = when (state.type) {
            Tool.ToolType.Audio -> Pair(
                context?.getString(R.string.home_recommended_tools_type_audio_tag),
                ContentType.TOOL_AUDIO
            )
            Tool.ToolType.Written -> Pair(
                context?.getString(R.string.home_recommended_tools_type_written_tag),
                ContentType.TOOL_WRITTEN
            )
        }
        timeTypeTagView.setTimeAndType(
            time = state.time,
            type = tag,
            contentType = color
        )
    }

    private fun setUpClickListeners() {
        // The icon is not changed here; it only changes when setUpDefaultUI gets the next Intro
        // state.
        favouritesBtn.setOnClickListener { viewModel.onFavouritesClicked() }
        startExerciseBtn.setOnClickListener { viewModel.startExercise() }
        backBtn.setOnClickListener { dismiss() }
    }

    companion object {
        private const val KEY_TOOL_ID = "toolId"

        /**
         * This is the only shown way to set the tool id, and the arguments bundle is kept when the
         * fragment is recreated.
         */
        fun getInstance(toolId: String): ToolIntroBottomSheetFragment =
            ToolIntroBottomSheetFragment().apply {
                arguments = bundleOf(KEY_TOOL_ID to toolId)
            }
    }
}
