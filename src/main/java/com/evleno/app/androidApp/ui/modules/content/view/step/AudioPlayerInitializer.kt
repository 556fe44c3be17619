/*
 * Binds the fragment's media controller to its player view, then passes the exercise title, audio
 * URL and notification icon bytes to AndroidAudioUtils.setControllerData.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import com.evleno.app.androidApp.utils.audio.AndroidAudioUtils
import com.evleno.app.shared.data.model.ToolInstructions
import com.evleno.app.shared.utils.AudioTracker

internal class AudioPlayerInitializer(
    private val fragment: AudioExerciseFragment,
    private val audioTrackerProperties: AudioTracker.Properties,
    private val toolInstructions: ToolInstructions,
) {
    suspend fun start() {
        // With no controller, nothing is bound and no controller data is set.
        val mediaController = fragment.mediaController ?: return

        fragment.playerView.player = mediaController

        // The icon bytes are awaited before this call runs, so start can suspend here.
        AndroidAudioUtils.setControllerData(
            mediaController,
            audioTrackerProperties,
            toolInstructions.title,
            toolInstructions.audioURL,
            fragment.notificationIconByteArrayDeferred.await(),
            "wellbeing.example",
            true,
        )
    }
}
