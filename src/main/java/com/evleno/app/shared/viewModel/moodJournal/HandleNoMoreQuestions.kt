package com.evleno.app.shared.viewModel.moodJournal

// Tracks that no more suggested questions are available
internal fun MoodJournalPromptsViewModel.handleNoMoreQuestionsTracking() {
    // Each state value is read once here, so tracking sees this moment's snapshot.
    trackNoMoreSuggestedQuestions(_sortedTopics.value, _allTopics.value, _selectedQuestions.value)
}
