/*
 * Gives a mood's position in Mood.all, with -1 for NOT_SELECTED, and is the inverse of Mood.from.
 */
@file:JvmName("MoodKt")

package com.evleno.app.shared.viewModel.data.mood

val Mood.index: Int
    get() {
        return Mood.all.indexOf(this)
    }
