package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.viewModel.home.emitSubsequent

// Delete mood entry
suspend fun MoodEntryFlowViewModel.emitDeleteMoodEntryErrorCode1() = _errorCode.emitSubsequent(1, 0)
