/*
 * Events emitted on the flow from registerStepsObserver: either a step change or a wrapped
 * Throwable.
 */
package com.evleno.app.shared.contentnavigator

sealed interface NavigationEvent {
    data class StepChanged(val step: NavigationStep) : NavigationEvent
    data class NavigationError(val error: Throwable): NavigationEvent
}
