/*
 * Gives Kodein a runtime type token for ContentOverviewUseCase through this subclass's type
 * argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel

import com.evleno.app.shared.usecase.ContentOverviewUseCase

import org.kodein.type.TypeReference

class ContentOverviewUseCaseType : TypeReference<ContentOverviewUseCase>()
