package com.evleno.app.androidApp.ui.modules.roundtables.view

/**
 * Subtitles are cut off after this many lines.
 */
private const val MAX_SUBTITLE_LINES = 5
