package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.viewModel.home.emitSubsequent

// Delete mood entry
suspend fun MoodEntryFlowViewModel.emitDeleteMoodEntryErrorCode2() = _errorCode.emitSubsequent(2, 0)
