package com.evleno.app.shared.data.model

/**
 * Negative, so it compares below any non-negative creation time.
 */
private const val DEFAULT_CREATED_AT: Long = -9
