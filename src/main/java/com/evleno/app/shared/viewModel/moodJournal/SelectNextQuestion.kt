package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.viewModel.data.mood.prompts.PromptQuestion

// Whether the first remaining question has non-empty text
internal fun selectNextQuestion(remainingQuestions: List<PromptQuestion>): Boolean {
    // The empty check runs first, so first() never throws on an empty list.
    return if (remainingQuestions.isNotEmpty() && remainingQuestions.first().text.length > 0) {
        true
    } else {
        false
    }
}
