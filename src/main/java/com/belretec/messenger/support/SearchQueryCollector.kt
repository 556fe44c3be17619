package com.belretec.messenger.support

import kotlinx.coroutines.flow.collectLatest

// Searches with the current input text and pushes each result page and its query to the fragment.
internal suspend fun collectSearchQuery(
    fragment: ConversationListFragment,
    searchInput: SearchInputHolder,
) {
    val inboxViewModel = fragment.inboxViewModel
    // The text is read once, when collection starts, so later edits need a new call.
    val query = searchInput.binding.input.text.toString()

    val queryFlow = inboxViewModel.search(query)

    // For each emitted pair, the query label is updated before the list.
    queryFlow.collectLatest { (items, queryValue) ->
        fragment.showQuery(queryValue)
        fragment.submitResults(items)
    }
}
