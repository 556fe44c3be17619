/*
 * Gives each page progress state an integer code. getByValue falls back to UPCOMING for unknown
 * codes, so getByValue(7) returns UPCOMING.
 */
package com.evleno.app.shared.viewModel.multiRating

enum class PageProgressState(val value: Int) {
	COMPLETED(0),
	SKIPPED(1),
	CURRENT(2),
	UPCOMING(3);

	companion object {
		fun getByValue(value: Int) = PageProgressState.values().firstOrNull { it.value == value } ?: UPCOMING
	}
}
