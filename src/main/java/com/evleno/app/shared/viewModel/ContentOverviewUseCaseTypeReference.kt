@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel

import com.evleno.app.shared.usecase.ContentOverviewUseCase
import org.kodein.type.TypeReference

/**
 * Kodein type reference for [com.evleno.app.shared.usecase.ContentOverviewUseCase] injection
 */
class ContentOverviewUseCaseTypeReference : TypeReference<ContentOverviewUseCase>()
