/*
 * Serializable progress record whose current value is the fraction of steps completed.
 */
package com.evleno.app.shared.viewModel

import kotlinx.serialization.Serializable

@Serializable
data class ModuleProgress(
    val contentStep: Int,
    val totalSteps: Int
) {
    /**
     * For example, step 3 of 4 gives 0.75; a zero or negative totalSteps gives 0f instead of
     * dividing.
     */
    val current: Float
        get() = if (totalSteps <= 0) 0f else contentStep.toFloat() / totalSteps
}
