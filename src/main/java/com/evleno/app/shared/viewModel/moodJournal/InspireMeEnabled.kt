/*
 * Combines the prompts state, the selected questions and the question position into one on/off
 * flag.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.viewModel.data.mood.prompts.PromptQuestion
import com.evleno.app.shared.viewModel.moodJournal.MoodJournalPromptsViewModel.PromptsState

private const val FIRST_QUESTION_INDEX = 0

internal fun inspireMeEnabled(state: PromptsState, selectedQuestions: List<PromptQuestion>, currentQuestionIndex: Int): Boolean {
    // Needs index 0 and a non-Loading state; under NoError it also needs at least one selected
    // question.
    return state !is PromptsState.Loading && currentQuestionIndex == FIRST_QUESTION_INDEX && (state !is PromptsState.NoError || selectedQuestions.isNotEmpty())
}
