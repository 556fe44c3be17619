/*
 * Shows the details step of a mood entry: a free-text field, chips for the chosen emotions and
 * areas of life, and skip, submit and inspire-me buttons. A view model shared with the activity
 * holds all state; setUpUI wires user input to it, and observeData collects its flows while the
 * view is resumed, turning them into text, chips, enabled flags and visibility. Visibility of
 * children inside the MotionLayout goes through setVisibilityForMotionLayoutChild so that
 * transitions keep it. The fragment also shows the AI opt-in dialog, receives its answer through
 * fragment results registered in onResume, and saves the details in onPause.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintSet
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.showKeyboard
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.mood.adapter.MoodEmotionsAndAreasAdapter
import com.evleno.app.androidApp.ui.shared.customview.CustomDialog
import com.evleno.app.shared.presentation.UiPopup
import com.evleno.app.shared.viewModel.data.mood.AreaOfLife
import com.evleno.app.shared.viewModel.data.mood.Emotion
import com.evleno.app.shared.viewModel.moodJournal.MoodEntryFlowViewModel
import com.evleno.app.shared.viewModel.moodJournal.MoodJournalPromptsViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Writes the visibility into every constraint set of the parent MotionLayout and applies each set,
 * because MotionLayout re-applies its constraint sets on transitions and would otherwise override
 * a plain View.visibility change. The cast throws if the view's parent is not a MotionLayout.
 */
fun setVisibilityForMotionLayoutChild(view: View, visibility: Int) {
    val ml = view.parent as MotionLayout
    for (id in ml.constraintSetIds) {
        val cs: ConstraintSet? = ml.getConstraintSet(id)
        if (cs != null) {
            cs.setVisibility(view.id, visibility)
            cs.applyTo(ml)
        }
    }
}

class MoodDetailsFragment : Fragment(R.layout.fragment_mood_details) {
    private val viewModel: MoodEntryFlowViewModel by activityViewModels()
    /**
     * These getters call findViewById on every access, and requireView throws if used before the
     * view exists or after it is destroyed.
     */
    private val detailsEt get() =
        requireView().findViewById<AppCompatEditText>(R.id.et_details)
    private val selectedItemsRecyclerView get() =
        requireView().findViewById<RecyclerView>(R.id.rv_selected_items)
    /**
     * Created once per fragment instance, so the same adapter is reattached if the view is
     * recreated.
     */
    private val selectedItemsAdapter by lazy {
        MoodEmotionsAndAreasAdapter(
        )
    }
    private val inspireMeBtn get() =
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.button_magic)
    private val submitBtn get() =
        requireView().findViewById<MaterialButton>(R.id.button_submit)
    private val skipButton get() =
        requireView().findViewById<MaterialButton>(R.id.button_skip)
    private val loadingSpinner get() =
        requireView().findViewById<CircularProgressIndicator>(R.id.progress_bar_loading)
    private val motionLayout get() =
        requireView().findViewById<MotionLayout>(R.id.main_view)
    private val aiTagView get() =
        requireView().findViewById<View>(R.id.tag_ai)
    private val aiTooltipView get() =
        requireView().findViewById<View>(R.id.ai_tooltip)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpUI()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Registering again on each resume replaces the earlier listener for the same key; these
        // keys match the result keys passed to the dialog in showAIOptInDialog.
        parentFragmentManager.setFragmentResultListener("optIn", this) { _, _ ->
            viewModel.aIOptInClicked()
        }

        parentFragmentManager.setFragmentResultListener("optOut", this) { _, _ ->
            viewModel.aIOptOutClicked()
        }
    }

    private fun observeData() {
        // Each collector runs only while the view lifecycle is resumed and is cancelled on pause,
        // then restarted on the next resume.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.selectedMood.collectLatest {
                    // setText would move the cursor to the start and fire the TextWatcher, which
                    // sends the text back to the view model, so identical text is skipped.
                    if (detailsEt.text.toString() != it.details) {
                        detailsEt.setText(it.details)
                    }
                    // Emotions come first, then areas; custom entries show the user's own text
                    // instead of a translation. For example, emotions [A, CUSTOM] with
                    // customEmotion "Proud" and areas [B] give [(A, A translated), (CUSTOM,
                    // "Proud"), (B, B translated)].
                    val combinedList = (
                            it.emotions.map { emotion ->
                                if (emotion.key == Emotion.CUSTOM.key) {
                                    Pair(emotion.key, it.customEmotion)
                                } else {
                                    Pair(emotion.key, emotion.translation())
                                }
                            } +
                                    it.areas.map { area ->
                                        if (area.key == AreaOfLife.CUSTOM.key) {
                                            Pair(area.key, it.customArea)
                                        } else {
                                            Pair(area.key, area.translation())
                                        }
                                    }
                            )
                    selectedItemsAdapter.updateChoices(it.mood, combinedList)
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.aiOptedIn.collectLatest {
                    setVisibilityForMotionLayoutChild(aiTagView, if (it) View.VISIBLE else View.GONE)
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // While loading, all three buttons are disabled; inspireMeEnabled also sets the
                // inspire-me button, so whichever flow emits last decides its state.
                viewModel.showLoading.collectLatest {
                    submitBtn.isEnabled = !it
                    skipButton.isEnabled = !it
                    inspireMeBtn.isEnabled = !it
                    setVisibilityForMotionLayoutChild(loadingSpinner, if (it) View.VISIBLE else View.GONE)
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.inspireMeEnabled.collectLatest {
                    inspireMeBtn.isEnabled = it
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.detailsPageActions.collectLatest {
                    when (it) {
                        is MoodEntryFlowViewModel.DetailsPageAction.OpenKeyboard -> {
                            detailsEt.apply {
                                requestFocus()
                                // Places the cursor after the existing text before the keyboard
                                // opens.
                                setSelection(length())
                                (activity as? AppCompatActivity)?.showKeyboard(this)
                                // CONFIRM haptic feedback exists from API 30; older versions fall
                                // back to CONTEXT_CLICK.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                                } else {
                                    performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                                }
                            }
                        }

                        is MoodEntryFlowViewModel.DetailsPageAction.ShowOptInToAIPromptsPopUp -> {
                            showAIOptInDialog()
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.showMoodJournalAITooltip.collectLatest {
                    setVisibilityForMotionLayoutChild(aiTooltipView, if (it) View.VISIBLE else View.GONE)
                }
            }
        }
        // This collector drives the same spinner as showLoading, so the latest emission from
        // either flow sets its visibility.
        viewLifecycleOwner.lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.directPromptsState.collectLatest {
                    val isLoading = it is MoodJournalPromptsViewModel.PromptsState.Loading
                    setVisibilityForMotionLayoutChild(loadingSpinner, if (isLoading) View.VISIBLE else View.GONE)
                }
            }
        }
    }

    private fun setUpUI() {
        selectedItemsRecyclerView.apply {
            // Lays chips out in rows that wrap and are centered.
            layoutManager = FlexboxLayoutManager(requireContext()).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.CENTER
            }
            adapter = selectedItemsAdapter
        }
        // Skip starts visible and submit hidden; the TextWatcher swaps them as soon as the field
        // has non-blank text.
        skipButton.apply {
            visible()
            setOnClickListener {
                viewModel.moveNext()
            }
        }
        submitBtn.apply {
            gone()
            setOnClickListener {
                viewModel.moveNext()
            }
        }
        inspireMeBtn.setOnClickListener {
            // Passes the current mood snapshot read synchronously from the view model's
            // selectedMood.
            viewModel.onInspireMeClicked(viewModel.selectedMood.value)
        }
        detailsEt.apply {
            // Hidden through the constraint sets too, since gone() alone would be undone by
            // MotionLayout.
            setVisibilityForMotionLayoutChild(submitBtn, View.GONE)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    char: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    char: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(char: Editable?) {
                    // Whitespace-only input counts as empty, so it shows skip rather than submit.
                    val editTextHasText = char.toString().isNotBlank()
                    setVisibilityForMotionLayoutChild(submitBtn, if (editTextHasText) View.VISIBLE else View.GONE)
                    setVisibilityForMotionLayoutChild(skipButton, if (editTextHasText) View.GONE else View.VISIBLE)
                    // Blank text is forwarded as empty, so clearing the field clears the details.
                    detailsEt.text.toString().let { text ->
                        viewModel.onDetailsWritten(text.ifBlank { "" })
                    }
                }
            })
            // Each time the field gains focus the button and layout flip state: an extended button
            // shrinks and the layout moves to its end state; otherwise the layout returns to start
            // and the button extends.
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    if (inspireMeBtn.isExtended) {
                        inspireMeBtn.shrink()
                        motionLayout.transitionToEnd()
                    } else {
                        motionLayout.transitionToStart()
                        inspireMeBtn.extend()
                    }
                }
            }
        }
    }

    /**
     * Builds the dialog from the title, subtitle and button texts of UiPopup.MoodJournalAIOptIn,
     * rendering the subtitle as HTML; its result keys are the ones onResume listens for.
     */
    private fun showAIOptInDialog() {
        UiPopup.MoodJournalAIOptIn
            .run {
                CustomDialog.newInstanceWithHtmlAndIcon(
                    title,
                    subtitle,
                    isCancellable = true,
                    subtitleContainsHtml = true,
                    subtitleContainsHyperlinks = false,
                    positiveButtonText = primaryActionButton,
                    negativeButtonText = secondaryActionButton,
                    negativeResultKey = "optIn",
                    positiveResultKey = "optOut",
                    icon = R.drawable.icon_ai
                )
            }.show(
                parentFragmentManager,
                "AiOptInDialog"
            )
    }

    override fun onPause() {
        // Saves before super.onPause, while the collectors that stop on pause are still the last
        // to have updated the state.
        viewModel.saveDetails()
        super.onPause()
    }

    companion object {
        /**
         * Takes no arguments; all state comes from the activity-scoped view model.
         */
        fun getInstance() = MoodDetailsFragment()
    }
}
