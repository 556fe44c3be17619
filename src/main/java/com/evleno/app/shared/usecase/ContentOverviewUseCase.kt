/*
 * Declares the content-overview operations: content card streams keyed by card type or by
 * category, related cards for a program, version lookup, keyword search, and refreshes of content
 * and progress. Refreshes hand back a coroutine Job rather than suspending until they finish.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ContentResultItem
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.evleno.app.shared.viewModel.data.content.ContentCategoryType
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

interface ContentOverviewUseCase {
    suspend fun getContent(cardType: CardTypeShared): Flow<List<ContentCard>>
    suspend fun getContent(contentCategoryType: ContentCategoryType): Flow<List<ContentCard>>

    suspend fun getRelatedContentCardsForProgram(programId: String): List<ContentCard>

    /**
     *
     * This method returns null if the requested contentCategoryType is not present in the list.
     *
     */
    suspend fun getContentVersion(contentCategoryType: ContentCategoryType) : String?

    suspend fun searchForContent(keyword: String): List<ContentResultItem>

    /**
     * Each refresh returns a Job, so a caller can join it to wait for completion or cancel it. The
     * argument may be left out on the next two overloads, and null is then passed.
     */
    suspend fun refreshContent(contentCategoryType: ContentCategoryType): Job
    suspend fun refreshContent(cardType: CardTypeShared? = null): Job
    suspend fun refreshContentProgress(contentCategoryType: ContentCategoryType? = null): Job
}
