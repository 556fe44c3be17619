/*
 * Plays a meditation audio track on the screen built by BaseAudioActivity and reports its progress
 * to a MeditationViewModel. The intent factory packs the track data into extras, and onCreate
 * reads them back from the intent or the saved state before setting up the inherited views.
 * observeData must run before meditationOpened because it is what creates the view model. The base
 * class's playback callbacks then forward start and stop to the view model, whose states show a
 * spinner, open the finish screen or close this activity.
 */
package com.evleno.app.androidApp.ui.tools.audio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.meditation.MeditationFinishActivity
import com.evleno.app.shared.viewModel.MeditationViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MeditationActivity : BaseAudioActivity() {

    companion object {
        const val KEY_AUDIO_URL = "com.evleno.app.androidApp.ui.tools.audio.MeditationActivity.KEY_AUDIO_URL"
        const val KEY_TITLE = "com.evleno.app.androidApp.ui.tools.audio.MeditationActivity.KEY_TITLE"
        const val KEY_SUBTITLE = "com.evleno.app.androidApp.ui.tools.audio.MeditationActivity.KEY_SUBTITLE"
        const val KEY_IMAGE_URL = "com.evleno.app.androidApp.ui.tools.audio.MeditationActivity.KEY_IMAGE_URL"

        fun getMeditationIntent(context: Context,
                                audioUrl: String,
                                audioTitle: String,
                                audioSubtitle: String? = null,
                                imageUrl: String? = null
        ) = Intent(context, MeditationActivity::class.java).apply {
            putExtra(KEY_AUDIO_URL, audioUrl)
            putExtra(KEY_TITLE, audioTitle)
            putExtra(KEY_SUBTITLE, audioSubtitle)
            putExtra(KEY_IMAGE_URL, imageUrl)
            putExtra(AudioExerciseActivity.KEY_IS_TOOL, false)
            // With these standard flags, an instance already on the back stack is reused and the
            // activities above it are cleared, instead of a second copy being stacked.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
    }

    private lateinit var audioUrl : String
    private lateinit var audioTitle : String
    private lateinit var audioSubtitle : String
    private var imageUrl: String? = null

    lateinit var viewModel: MeditationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the saved bundle wins, and onSaveInstanceState writes the same keys, so
        // the reads below work for either source.
        val b = if (savedInstanceState == null) intent.extras else savedInstanceState
        if(b != null){
            // The audio URL and title must be present, because the !! operator throws when a key
            // is missing.
            audioUrl = b.getString(KEY_AUDIO_URL)!!
            audioTitle = b.getString(KEY_TITLE)!!
            // Bundle returns the default for a missing key or a null value, so a factory call with
            // audioSubtitle = null yields "".
            audioSubtitle = b.getString(KEY_SUBTITLE, "")
            imageUrl = b.getString(KEY_IMAGE_URL)
        }

        setupUI(audioTitle, audioSubtitle)
        finishButton.text = getString(R.string.tools_meditation_button_finish_meditation)
        mainView.background = ResourcesCompat.getDrawable(resources, R.drawable.background_meditation, null)
        buttonAddToFavourites.visibility = View.GONE

        observeData()
        // The check keeps a configuration change such as rotation from reporting the opening a
        // second time.
        if(savedInstanceState == null){
            viewModel.meditationOpened()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // A cancel leads to the MeditationCancelled state, whose handler calls finish.
        viewModel.cancelMeditation()
    }

    override fun onStart() {
        super.onStart()
        super.bindService()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_AUDIO_URL, audioUrl)
        outState.putString(KEY_TITLE, audioTitle)
        outState.putString(KEY_SUBTITLE, audioSubtitle)
        outState.putString(KEY_IMAGE_URL, imageUrl)
        // These keys match the ones onCreate reads, so recreation gets back the same track.
        super.onSaveInstanceState(outState)
    }

    override fun getPreparedAudioServiceIntent(): Intent {
        return AudioPlayerService.getPrepareIntentForMeditation(this, audioUrl, audioTitle, audioSubtitle, imageUrl)
    }

    override fun onAudioStarted() {
        viewModel.meditationStarted()
    }

    override fun onAudioStopped() {
        // The end of playback counts as a completed meditation, which leads to the finish screen.
        viewModel.completeMeditation()
    }

    private fun observeData() {
        viewModel = ViewModelProvider(this).get(MeditationViewModel::class.java)
        viewModel.addStateObserver { state ->
            MainScope().launch {
                // The spinner is hidden first, so it stays visible only while the state is
                // Loading.
                progressBar.visibility = View.GONE
                when (state) {
                    is MeditationViewModel.State.Unknown -> {
                        // An Unknown state asks the view model to reload its data.
                        viewModel.refresh()
                    }
                    is MeditationViewModel.State.Loading -> {
                        progressBar.visibility = View.VISIBLE
                    }
                    is MeditationViewModel.State.Success -> {
                    }
                    is MeditationViewModel.State.MeditationCompleted -> {
                        startActivity(MeditationFinishActivity.getIntent(this@MeditationActivity))
                        finish()
                    }
                    is MeditationViewModel.State.MeditationCancelled -> {
                        finish()
                    }
                }
            }
        }
    }
}
