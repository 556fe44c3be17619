/*
 * Shows suggested prompt questions in a bottom sheet driven by the activity-scoped
 * MoodEntryFlowViewModel. Once the view exists, onViewCreated wires the adapter and buttons and
 * then starts three collectors that run only while the view is resumed. One toggles the AI tag,
 * one switches between spinner, error panel and question list, and one feeds questions to the
 * adapter. Choosing a question or closing reports to the view model and dismisses the sheet.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.mood.adapter.PromptQuestionsAdapter
import com.evleno.app.shared.viewModel.moodJournal.MoodEntryFlowViewModel
import com.evleno.app.shared.viewModel.moodJournal.MoodJournalPromptsViewModel

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Bottom sheet for displaying suggested prompt questions for a mood entry.
 */
class PromptQuestionsBottomSheetFragment : BottomSheetDialogFragment() {

  /**
   * activityViewModels shares one instance with the host activity, so a choice made here is
   * visible to the entry flow after the sheet closes.
   */
  private val viewModel: MoodEntryFlowViewModel by activityViewModels()
  /**
   * Each lazy view calls requireView on first access, so it must not be touched before
   * onCreateView has returned the inflated layout.
   */
  private val questionsContainer by lazy { requireView().findViewById<LinearLayoutCompat>(R.id.ll_questions_container) }
  private val errorContainer by lazy { requireView().findViewById<LinearLayoutCompat>(R.id.ll_error_container) }
  private val loadingSpinner by lazy { requireView().findViewById<CircularProgressIndicator>(R.id.loading_spinner) }
  private val questionsRV by lazy { requireView().findViewById<RecyclerView>(R.id.rv_questions) }
  private val aiTagView by lazy { requireView().findViewById<View>(R.id.tag_ai) }
  private val closeButton by lazy { requireView().findViewById<AppCompatImageButton>(R.id.button_close) }
  private val tryAgainButton by lazy { requireView().findViewById<MaterialButton>(R.id.button_try_again) }
  private val errorMessageTextView by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_error_message) }

  /**
   * The selected question is passed to the view model before dismiss, so the choice is recorded
   * even though the sheet then goes away.
   */
  private val promptQuestionsAdapter = PromptQuestionsAdapter { selectedQuestion ->
    viewModel.selectQuestion(selectedQuestion)
    dismiss()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    return inflater.inflate(
      R.layout.fragment_mood_journal_prompt_questions, container, false
    )
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupUI()
    observeData()
  }

  private fun setupUI() {
    with(questionsRV) {
      adapter = promptQuestionsAdapter
    }

    closeButton.setOnClickListener {
      viewModel.questionsClosed()
      dismiss()
    }

    tryAgainButton.setOnClickListener {
      // The retry reads selectedMood at click time, so it requests prompts for whichever mood is
      // current then.
      viewModel.tryRequestPromptDataAgain(viewModel.selectedMood.value)
    }
  }

  private fun observeData() {
    lifecycleScope.launch {
      // Collection starts each time the view reaches RESUMED and is cancelled when it drops below
      // that state.
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        viewModel.aiOptedIn.collectLatest { isAiOptedIn ->
          aiTagView.isVisible = isAiOptedIn
        }
      }
    }

    viewLifecycleOwner.lifecycleScope.launch {
      lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        viewModel.promptsState.collectLatest { state ->
          loadingSpinner.isVisible = state is MoodJournalPromptsViewModel.PromptsState.Loading
          errorContainer.isVisible = state is MoodJournalPromptsViewModel.PromptsState.Error
          questionsContainer.isVisible =
            state is MoodJournalPromptsViewModel.PromptsState.NoError

          // Only Error carries a message and a retry flag, so other states leave these views as
          // last set.
          if (state is MoodJournalPromptsViewModel.PromptsState.Error) {
            errorMessageTextView.text = state.errorMessage
            tryAgainButton.isVisible = state.showTryAgain
          }
        }
      }
    }

    viewLifecycleOwner.lifecycleScope.launch {
      lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // The adapter receives the full list on each emission, and collectLatest drops handling of
        // an older list once a newer one arrives.
        viewModel.suggestedQuestions.collectLatest { questionList ->
          promptQuestionsAdapter.setQuestions(questionList)
        }
      }
    }
  }

  companion object {

    fun getInstance(): PromptQuestionsBottomSheetFragment {
      val instance = PromptQuestionsBottomSheetFragment()
      // With isCancelable false, back presses and outside taps do not close the sheet.
      instance.isCancelable = false
      return instance
    }

  }
}
