/*
 * Waits for the deferred tool instructions, then fills the text UI before setting up the audio
 * player.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

suspend fun AudioExerciseFragment.loadToolInstructions() {
    val toolInstructions = this.toolInstructions.await()
    setUpTextUI(toolInstructions)
    // Populate audio
    initAudioPlayer(toolInstructions)
}
