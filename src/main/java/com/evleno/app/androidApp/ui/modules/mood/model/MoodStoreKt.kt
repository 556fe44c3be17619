/*
 * Lets callers ask a Mood directly for its image, always getting the coloured look.
 */
@file:JvmName("MoodStoreKt")

package com.evleno.app.androidApp.ui.modules.mood.model

import androidx.annotation.DrawableRes
import com.evleno.app.shared.viewModel.data.mood.Mood

@DrawableRes
fun Mood.getImageRes() = MoodStore.getFor(this).getImageRes()
