/*
 * Maps each page progress state to an integer value and back.
 */
package com.evleno.app.shared.viewModel

enum class PageProgressState(val value: Int) {
    COMPLETED(0),
    SKIPPED(1),
    CURRENT(2),
    UPCOMING(3);

    companion object {
        fun getByValue(value: Int): PageProgressState {
            // Unknown values fall back to UPCOMING; for example, getByValue(7) returns UPCOMING.
            return values().firstOrNull {
                it.value == value
            } ?: UPCOMING
        }
    }
}
