/*
 * Reports error code 2 for saving a mood entry via emitSubsequent on _errorCode.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.viewModel.home.emitSubsequent

suspend fun MoodEntryFlowViewModel.emitSaveMoodEntryErrorCode2() = _errorCode.emitSubsequent(2, 0)
