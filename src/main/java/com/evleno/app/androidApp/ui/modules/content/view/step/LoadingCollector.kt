/*
 * Mirrors the loading flag from a flow onto the visibility of the fragment's loading view.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import android.view.View.GONE
import android.view.View.VISIBLE
import kotlinx.coroutines.flow.FlowCollector

class LoadingCollector(
    private val fragment: AudioExerciseFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // True shows the view; false uses GONE, so the hidden view also stops taking layout space.
        fragment.loadingView.visibility = if(value) VISIBLE else GONE
    }
}
