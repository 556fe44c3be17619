/*
 * Requests one session-status refresh on the view model and does not observe the result.
 */
package com.evleno.app.androidApp.ui.modules.home.view

fun HomeSessionsFragment.refreshSessionStatusOnce() {
    viewModel.refreshSessionStatus()
}
