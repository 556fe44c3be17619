/*
 * Content levels, declared in the hierarchy order Program, Module, MultiStep, then Exercise.
 */
package com.evleno.app.shared.contentnavigator

enum class NavigationType {
    Program, Module, MultiStep, Exercise
}
