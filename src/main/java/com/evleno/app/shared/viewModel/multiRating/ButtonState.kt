/*
 * Declares four plain button states with no data or behavior attached.
 */
package com.evleno.app.shared.viewModel.multiRating

enum class ButtonState {
    START,
    SKIP,
    NEXT,
    DONE
}
