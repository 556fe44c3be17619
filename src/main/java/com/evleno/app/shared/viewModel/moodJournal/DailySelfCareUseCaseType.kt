/*
 * Private subclass of Kodein's TypeReference that captures DailySelfCareUseCase as a generic type
 * token.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.usecase.DailySelfCareUseCase

import org.kodein.type.TypeReference

private class DailySelfCareUseCaseType: TypeReference<DailySelfCareUseCase>()
