/*
 * Runs an audio player screen that binds to AudioPlayerService, mirrors its playback state in time
 * labels, a progress indicator and control buttons, and sends button taps back to the service as
 * commands. A subclass calls bindService(). Once connected, the callback is registered and the
 * service is started in the foreground with the subclass's intent. Service callbacks post view
 * updates to the main thread through mainHandler. The isPlaying and isStopped flags they set
 * decide when the subclass hooks fire and what the back button does.
 */
package com.evleno.app.androidApp.ui.tools.audio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.getTimeString
import com.evleno.app.androidApp.ui.utils.updateMargins
import com.evleno.app.androidApp.utils.AndroidLogger
import java.time.Duration

abstract class BaseAudioActivity : AppCompatActivity() {

    /**
     * Set by the service callbacks; while true, back pauses playback instead of leaving the
     * screen.
     */
    private var isPlaying = false
    /**
     * Starts true so the first onStarted fires onAudioStarted; it stays false across pause and
     * resume until onStopped sets it again.
     */
    private var isStopped = true

    /**
     * Null until the service connects; every button handler uses a safe call, so taps before
     * binding do nothing.
     */
    private var audioService: AudioPlayerService? = null
    private var isBound = false
    internal lateinit var mainView: View
    internal lateinit var progressBar: View
    lateinit var currentTimeTextView: TextView
    lateinit var totalTimeTextView: TextView
    lateinit var audioTitleTextView: TextView
    lateinit var audioSubtitleTextView: TextView
    private lateinit var audioProgressBar: LinearProgressIndicator
    lateinit var rewindButton: AppCompatImageButton
    private lateinit var playPauseButton: ToggleButton
    lateinit var forwardButton: AppCompatImageButton
    internal lateinit var finishButton: Button
    /**
     * Resolved on first access, which happens in onCreate after setContentView, so the view lookup
     * has a layout to search.
     */
    internal val backButton: AppCompatImageButton by lazy { findViewById(R.id.button_back) }
    internal val buttonAddToFavourites: AppCompatImageButton by lazy { findViewById(R.id.button_add_to_favourites) }

    /**
     * Callback view updates are posted here so they run on the main thread.
     */
    private val mainHandler: Handler by lazy {
        Handler(this.mainLooper)
    }

    /**
     * Used by startService to start the service in the foreground once the binding is up.
     */
    abstract fun getPreparedAudioServiceIntent(): Intent

    /**
     * Fires only on a move from stopped to playing, not when playback resumes after a pause.
     */
    abstract fun onAudioStarted()
    abstract fun onAudioStopped()

    private val audioPlayerCallback: AudioPlayerService.Callback =
        object : AudioPlayerService.Callback {
            // Duration is in milliseconds and becomes the indicator's max, so a 90000 ms track
            // gives max 90000. Each onProgress value is then placed on the same scale. Enabling
            // the buttons also hides the loading view.
            override fun onPrepared(duration: Int, isPlaying: Boolean) {
                mainHandler.post {
                    Log.v(TAG, "Media player prepared")
                    changeIsEnabledPlaybackButtons(true)
                    Log.v(TAG, "Duration is: $duration\n")
                    audioProgressBar.max = duration
                    playPauseButton.isChecked = isPlaying

                    val currentTimeDuration = Duration.ofMillis(0L)
                    currentTimeTextView.text = currentTimeDuration.getTimeString(this@BaseAudioActivity)
                    val totalTimeDuration = Duration.ofMillis(duration.toLong())
                    totalTimeTextView.text = totalTimeDuration.getTimeString(this@BaseAudioActivity)
                }
            }

            override fun onStarted() {
                // For example, start fires onAudioStarted, then pause and resume calls onStarted
                // again with isStopped false, so the hook is not fired a second time.
                if (isStopped) onAudioStarted()
                isPlaying = true
                isStopped = false
            }

            override fun onPaused() {
                isPlaying = false
            }

            // The subclass hook and the flag reset run later on the main thread, while the buttons
            // are disabled right away.
            override fun onStopped() {
                mainHandler.post {
                    Log.v(TAG, "Media player stopped\n")
                    onAudioStopped()
                    isPlaying = false
                    isStopped = true
                }
                changeIsEnabledPlaybackButtons(false)
            }

            override fun onReset() {
                mainHandler.post {
                }
            }

            override fun onProgress(currentTime: Int) {
                mainHandler.post {
                    // Skips repeated ticks with an unchanged position so the label is not rebuilt
                    // for the same time.
                    if (audioProgressBar.progress != currentTime) {
                        audioProgressBar.progress = currentTime

                        val currentTimeDuration = Duration.ofMillis(currentTime.toLong())
                        currentTimeTextView.text =
                            currentTimeDuration.getTimeString(this@BaseAudioActivity)
                    }
                }
            }
        }

    private val playerServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            Log.v(TAG, "Media player service connected\n")
            // Assumes the service returns its own binder type. The callback is registered before
            // the service is started so the first prepared and progress events are delivered.
            audioService = (binder as AudioPlayerService.AudioPlayerServiceBinder).getService()
            audioService?.setProgressCallback(this@BaseAudioActivity.audioPlayerCallback)
            isBound = true

            (this@BaseAudioActivity).startService()
        }

        // Clearing isBound keeps onDestroy from calling unbindService for this connection.
        override fun onServiceDisconnected(name: ComponentName) {
            isBound = false
            audioService?.clearCallback()
            Log.v(TAG, "Media player service disconnected\n")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupUI, which looks up every view field.
        setContentView(R.layout.activity_audio_exercise)

        setupUI()

        findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            supportActionBar?.setDisplayShowHomeEnabled(false)
        }
        backButton.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        // Unbinding runs before super.onDestroy while the activity is still a valid context.
        unbindService()

        super.onDestroy()
    }

    private fun setupUI() {
        mainView = findViewById(R.id.main_view)
        progressBar = findViewById(R.id.progress_bar_loading_view)

        currentTimeTextView = findViewById(R.id.tvCurrentTime)
        totalTimeTextView = findViewById(R.id.tvTotalTime)
        audioTitleTextView = findViewById(R.id.tv_audio_player_title)
        audioSubtitleTextView = findViewById(R.id.tv_audio_player_subtitle)
        audioProgressBar = findViewById(R.id.sb_audio_player_progress)
        rewindButton = findViewById(R.id.btn_rewind)
        playPauseButton = findViewById(R.id.btn_play)
        forwardButton = findViewById(R.id.btn_forward)
        finishButton = findViewById(R.id.btn_finish)

        val rootView = findViewById<View>(R.id.main_view)
        // Pushes the back button below the status bar and lifts the finish button above the
        // navigation bar by its height plus normal_size. Returning CONSUMED keeps child views from
        // applying the insets again.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            val statusBarInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            val navBarInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom

            backButton.updateMargins(
                top = statusBarInset,
            )

            finishButton.updateMargins(
                bottom = navBarInset + resources.getDimensionPixelSize(R.dimen.normal_size)
            )

            WindowInsetsCompat.CONSUMED
        }

        // Controls stay disabled until the service reports onPrepared.
        changeIsEnabledPlaybackButtons(false)
        playPauseButton.isChecked = false
        // Fires for user taps and for toggle() in onBackPressed, so both paths send play or pause
        // to the service.
        playPauseButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) audioService?.playAudio()
            else audioService?.pauseAudio()
        }
        forwardButton.setOnClickListener {
            audioService?.fastForwardAudio()
        }
        rewindButton.setOnClickListener {
            audioService?.rewindAudio()
        }
        finishButton.setOnClickListener {
            audioService?.stopAudio()
        }
    }

    /**
     * Lets subclasses fill the title and subtitle once they know which audio is shown.
     */
    internal fun setupUI(audioTitle: String, audioSubtitle: String) {
        audioTitleTextView.text = audioTitle
        audioSubtitleTextView.text = audioSubtitle
    }

    private fun changeIsEnabledPlaybackButtons(isEnabled: Boolean) {
        playPauseButton.isEnabled = isEnabled
        rewindButton.isEnabled = isEnabled
        forwardButton.isEnabled = isEnabled
        finishButton.isEnabled = isEnabled

        // The loading view is only ever hidden here; disabling the buttons does not show it again.
        if (isEnabled) progressBar.visibility = View.GONE
    }

    private fun startService() {
        ContextCompat.startForegroundService(this, getPreparedAudioServiceIntent())
    }

    /**
     * Nothing in this class calls this, so a subclass must call it to start the connect, register
     * and start sequence. BIND_AUTO_CREATE creates the service if it is not yet running.
     */
    fun bindService() {
        bindService(
            AudioPlayerService.getIntent(this),
            playerServiceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    /**
     * The isBound guard skips unbinding when no connection was made. The platform throws
     * IllegalArgumentException for an unregistered connection, and that is logged instead of
     * crashing onDestroy.
     */
    private fun unbindService() {
        if (isBound) {
            try {
                unbindService(playerServiceConnection)
            } catch (e: IllegalArgumentException) {
                AndroidLogger.debug("AudioContentFragment -> Error on unbinding service: $e")
            }
        }
    }

    override fun onBackPressed() {
        // While playing, back only pauses playback instead of leaving the screen
        if (isPlaying) {
            // Unchecking the toggle triggers its listener, which pauses playback through the
            // service.
            playPauseButton.toggle()
        } else {
            // Pauses the service before leaving, in case it is paused or stopped but still
            // prepared.
            audioService?.pauseAudio()
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Tag for the verbose Log calls in the callbacks.
         */
        private const val TAG = "AudioExerciseActivity"
        const val KEY_IS_TOOL = "com.evleno.app.androidApp.ui.tools.audio.AudioExerciseActivity.KEY_IS_TOOL"
    }
}
