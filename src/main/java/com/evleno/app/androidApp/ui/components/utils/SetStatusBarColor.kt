/*
 * Sets the window's status bar colour from a colour resource and tells the insets controller which
 * icon tint to use.
 */
package com.evleno.app.androidApp.ui.components.utils

import android.app.Activity
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

/**
 * Colours the status bar. A light status bar gets dark icons; pass false on dark colours so the
 * icons turn light.
 */
fun Activity.setStatusBarColor(@ColorRes colorRes: Int, isLightStatusBar: Boolean = true) {
    // statusBarColor is deprecated on newer API levels, and this only silences the warning.
    @Suppress("DEPRECATION")
    window.statusBarColor = ContextCompat.getColor(this, colorRes)
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = isLightStatusBar
}
