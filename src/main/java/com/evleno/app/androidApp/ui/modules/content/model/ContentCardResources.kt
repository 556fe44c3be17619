package com.evleno.app.androidApp.ui.modules.content.model

/**
 * The Int fields are Android resource IDs. cardDefaultBackgroundColor takes a drawable ID, not a
 * colour.
 */
data class ContentCardResources(
    val titleContentType: String,
    val cardDefaultBackgroundColor: Int,
    val colorHeaderTags: Int,
    /* String resource holding the progress text pattern */
    val progressTextPattern: Int? = null
)
