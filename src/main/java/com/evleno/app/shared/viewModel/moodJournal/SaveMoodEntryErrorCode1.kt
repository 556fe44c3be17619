package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.viewModel.home.emitSubsequent

// Save mood entry
suspend fun MoodEntryFlowViewModel.emitSaveMoodEntryErrorCode1() = _errorCode.emitSubsequent(1, 0)
