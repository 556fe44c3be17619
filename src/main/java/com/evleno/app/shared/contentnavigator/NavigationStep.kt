/*
 * Kinds of step transition that a StepChanged event reports to its observers.
 */
package com.evleno.app.shared.contentnavigator

enum class NavigationStep {
    NEXT,
    PREVIOUS,
    READY,
    COMPLETED
}
