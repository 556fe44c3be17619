package com.evleno.app.shared.viewModel.moodJournal

// True when the month list has an entry after the currently selected index.
internal val moodJournalPrevMonthButtonCondition: suspend (List<String>, Int) -> Boolean = { list, index -> list.indices.contains(index + 1) }
