package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.viewModel.home.emitSubsequent

// Delete mood entry
suspend fun MoodEntryFlowViewModel.emitDeleteMoodEntryErrorCode1() = emitSubsequent(_errorCode, 1, 0)
