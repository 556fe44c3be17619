/*
 * Runs a content search for a non-empty word and publishes the results, a loading flag and an
 * error value on the view model. It also logs a search event with the result count.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.utils.logging.amplify.Event
import java.util.concurrent.CancellationException

internal suspend fun DiscoveryResultViewModel.fetchSearchResults(
    searchedWord: String
) {
    if (searchedWord.isEmpty()) {
        return
    }
    _isLoadingContent.value = true
    try {
        val contentResults = contentOverviewUseCase.searchForContent(searchedWord)
        _searchResults.value = if (contentResults.isEmpty()) {
            emptyList()
        } else {
            contentOverviewUseCase.searchForContent(searchedWord)
        }
        eventTracker.logEvent(
            Event.PerformedASearch(
                searchedWord,
                contentResults.size.toString()
            )
        )
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation propagates instead of being handled as a search
        // error.
        throw e
    } catch (e: Exception) {
        _error.value = 42
        logger.error("Error on searching for content", e)
    } finally {
        _isLoadingContent.value = false
    }
}
