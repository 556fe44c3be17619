package com.evleno.app.androidApp.ui.modules.discover.view

/**
 * Intent extra key for the search keyword, shared by sender and reader.
 */
const val KEY_SEARCH_VALUE = "keyword"
