/*
 * Plays one audio URL at a time through a single MediaPlayer, driven both by intent actions sent
 * with startService and by direct calls from bound clients. A PREPARE intent built by the
 * companion factories carries the URL, the notification text and the ids that choose which
 * activity stack the foreground notification opens. A new URL resets the player, starts the
 * foreground notification and prepares asynchronously, while a repeated URL only reports the
 * current state to the callback. Once prepared, the tracker properties are built from the
 * duration, and play, pause, skip and stop then each notify the Callback and send an AudioTracker
 * event. A bound client sets the Callback, which also starts a one-second progress timer.
 */
package com.evleno.app.androidApp.ui.tools.audio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.HomeActivity
import com.evleno.app.androidApp.ui.tools.ToolExerciseBaseActivity
import com.evleno.app.androidApp.ui.tools.ToolsActivity
import com.evleno.app.androidApp.ui.trainings.ModuleContentActivity
import com.evleno.app.androidApp.ui.trainings.ProgramEntryActivity
import com.evleno.app.androidApp.ui.trainings.TrainingsActivity
import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.utils.AudioTracker

import java.io.IOException
import java.util.Timer
import java.util.TimerTask

/**
 * Implements every MediaPlayer listener itself so initMediaPlayer can register this one instance
 * for all events; only completion, prepared and error do work, and the others only log.
 */
class AudioPlayerService: Service(), MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
    AudioManager.OnAudioFocusChangeListener {

    companion object {
        private const val TAG = "AudioPlayerService"

        private const val SECONDS_0_IN_MILLIS = 0
        private const val SECONDS_1_IN_MILLIS = 1_000
        /**
         * Skip step for forward and rewind, so a skip from 25_000 ms aims at 35_000 or 15_000 ms.
         */
        private const val SECONDS_10_IN_MILLIS = 10_000

        private const val NOTIFICATION_CHANNEL_ID = "com.evleno.AUDIO_PLAYER_CHANNEL"
        private const val NOTIFICATION_CHANNEL_NAME = "Audio Player Service"
        /**
         * Fixed id, so each new PREPARE replaces the one foreground notification instead of adding
         * a second.
         */
        private const val PLAYER_FOREGROUND_NOTIFICATION_ID = 1

        /**
         * onStartCommand handles only these action strings; an intent with any other action, or
         * none, does nothing but still returns START_STICKY.
         */
        private const val ACTION_PREPARE = "com.evleno.action.PREPARE"
        private const val ACTION_PLAY = "com.evleno.action.PLAY"
        private const val ACTION_PAUSE = "com.evleno.action.PAUSE"
        private const val ACTION_STOP = "com.evleno.action.STOP"
        private const val ACTION_FORWARD = "com.evleno.action.FORWARD"
        private const val ACTION_REWIND = "com.evleno.action.REWIND"

        private const val KEY_AUDIO_URL = "com.evleno.KEY_AUDIO_URL"
        private const val KEY_TYPE = "com.evleno.KEY_TYPE"
        private const val KEY_TITLE = "com.evleno.KEY_TITLE"
        private const val KEY_SUBTITLE = "com.evleno.KEY_SUBTITLE"
        private const val KEY_IMAGE_URL = "com.evleno.KEY_IMAGE_URL"
        private const val KEY_MODULE_ID = "com.evleno.KEY_MODULE_ID"
        private const val KEY_JOURNEY_ID = "com.evleno.KEY_JOURNEY_ID"
        private const val KEY_EXERCISE_ID = "com.evleno.KEY_EXERCISE_ID"
        private const val KEY_EXERCISE_TYPE = "com.evleno.KEY_EXERCISE_TYPE"

        /**
         * Exercise type is fixed to "audio" and no exercise or journey id is set, so the tracker
         * properties get an empty exercise id and a true non-journey flag.
         */
        fun getPrepareIntentForMeditation(context: Context, audioUrl: String, title: String, subtitle: String? = null, imageUrl: String? = null) =
            getBasePrepareIntent(context, audioUrl, title, subtitle, AudioType.Meditation, "audio").apply {
                putExtra(KEY_IMAGE_URL, imageUrl)
            }

        /**
         * tool.id becomes the exercise id that getToolIntent requires, and with no journey id the
         * tool is tracked as non-journey.
         */
        fun getPrepareIntentForTool(context: Context, tool: Tool) =
            getBasePrepareIntent(context, tool.audioURL, tool.title, tool.subtitle, AudioType.Tool, tool.type).apply {
                putExtra(KEY_EXERCISE_ID, tool.id)
            }

        /**
         * All three ids are needed because onStartCommand unwraps the journey, module and exercise
         * ids with !! for this type.
         */
        fun getPrepareIntentForJourney(context: Context, audioUrl: String, title: String, subtitle: String? = null,
                journeyId: String, moduleId: String, exerciseId: String, exerciseType: String) =
            getBasePrepareIntent(context, audioUrl, title, subtitle, AudioType.JourneyAudioContent, exerciseType).apply {
                putExtra(KEY_JOURNEY_ID, journeyId)
                putExtra(KEY_MODULE_ID, moduleId)
                putExtra(KEY_EXERCISE_ID, exerciseId)
            }

        private fun getBasePrepareIntent(context: Context, audioUrl: String, title: String, subtitle: String? = null,
                                 type: AudioType, exerciseType: String): Intent {
            return Intent(context, AudioPlayerService::class.java).apply {
                action = ACTION_PREPARE
                putExtra(KEY_AUDIO_URL, audioUrl)
                putExtra(KEY_TITLE, title)
                putExtra(KEY_SUBTITLE, subtitle)
                // The enum is stored as a Serializable extra and read back with
                // getSerializableExtra and a cast.
                putExtra(KEY_TYPE, type)
                putExtra(KEY_EXERCISE_TYPE, exerciseType)
            }
        }

        /**
         * Carries no action, so it suits binding; sent through startService it would reach
         * onStartCommand with a null action and change nothing.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, AudioPlayerService::class.java)
        }

        /**
         * Chooses which back stack the notification's PendingIntent builds.
         */
        enum class AudioType {
            Tool,
            Meditation,
            JourneyAudioContent
        }
    }

    interface Callback {
        /**
         * duration is in milliseconds as reported by MediaPlayer.
         */
        fun onPrepared(duration: Int, isPlaying: Boolean)
        fun onReset() {}
        fun onStarted()
        fun onStopped()
        fun onPaused()
        /**
         * Called from the java.util.Timer thread, not the main thread.
         */
        fun onProgress(currentTime: Int) {}
    }

    /**
     * Class used for the client Binder.
     */
    class AudioPlayerServiceBinder(val service: AudioPlayerService) : Binder()

    /**
     * Created once with the service and reused for every URL through reset(); released only in
     * onDestroy.
     */
    private val player: MediaPlayer = MediaPlayer().apply {
        setAudioAttributes(AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build())
    }
    private val localBinder = AudioPlayerServiceBinder(this)
    /**
     * URL currently loaded; compared with each PREPARE to decide whether to reload.
     */
    private var audioUrl: String = ""
    // Used to pause/resume MediaPlayer
    private var resumePosition: Int = 0
    /**
     * Replaced in setProgressCallback because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private var timer: Timer = Timer()
    private var callback: Callback? = null
    /**
     * Stays null until the first onPrepared; while null, no tracker event is sent.
     */
    private var audioTrackerProperties: AudioTracker.Properties? = null
    /**
     * Closes over the ids of the latest PREPARE and is applied to the duration string in
     * onPrepared.
     */
    private var trackerPropertiesForDuration: ((String) -> AudioTracker.Properties)? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action: String? = intent?.action
        Log.v(TAG, "AudioPlayerService.onStartCommand($action)")

        // A null intent, as in a sticky restart, gives a null action and skips all handling.
        action?.let { it ->
            when (it) {
                ACTION_PREPARE -> {
                    // A PREPARE without a URL fails here.
                    val newAudioUrl = intent!!.getStringExtra(KEY_AUDIO_URL)!!
                    Log.v(TAG, "Current audio url: $audioUrl")
                    Log.v(TAG, "New audio url: $newAudioUrl")

                    if (audioUrl != newAudioUrl) {
                        player.reset()
                    }

                    if (audioUrl != newAudioUrl) {
                        audioUrl = newAudioUrl

                        // The cast fails if the type extra is missing, so only intents from the
                        // factories are expected.
                        val type = intent.getSerializableExtra(KEY_TYPE) as AudioType
                        val title = intent.getStringExtra(KEY_TITLE) ?: ""
                        val subtitle = intent.getStringExtra(KEY_SUBTITLE)
                        val exerciseId = intent.getStringExtra(KEY_EXERCISE_ID)
                        val journeyId = intent.getStringExtra(KEY_JOURNEY_ID)
                        val exerciseType = intent.getStringExtra(KEY_EXERCISE_TYPE)!!

                        // Each type builds its own PendingIntent; the required ids are unwrapped
                        // with !!.
                        val notificationIntent = when (type) {
                            AudioType.Tool -> getToolIntent(exerciseId!!)
                            AudioType.Meditation -> getMeditationIntent(title, subtitle, intent.getStringExtra(KEY_IMAGE_URL))
                            AudioType.JourneyAudioContent -> getJourneyAudioIntent(journeyId!!, intent.getStringExtra(KEY_MODULE_ID)!!, exerciseId!!)
                        }

                        // Foreground starts before preparation so the service is promoted while
                        // the audio loads.
                        showNotificationAndStartForeground(title, subtitle, notificationIntent)
                        initMediaPlayer(audioUrl)
                        // Properties used for tracking audio events, built in onPrepared once the duration is known
                        trackerPropertiesForDuration = { duration ->
                            AudioTracker.Properties(
                                exerciseId ?: "",
                                journeyId,
                                exerciseType,
                                journeyId == null,
                                duration)
                        }
                    } else {
                        // Same URL: nothing is reloaded, and a client sending PREPARE again learns
                        // the duration and playing state without interrupting playback.
                        Log.v(TAG, "onPrepared")
                        callback?.onPrepared(player.duration, player.isPlaying)
                    }
                }
                ACTION_PLAY -> playAudio()
                ACTION_STOP -> stopAudio()
                ACTION_PAUSE -> pauseAudio()
                ACTION_FORWARD -> fastForwardAudio()
                ACTION_REWIND -> rewindAudio()
            }
        }
        // The system may recreate the service after killing it and call this with a null intent,
        // which the null-safe action check absorbs.
        return START_STICKY
    }

    /**
     * Back from the module content screen leads through the program entry screen to the trainings
     * screen.
     */
    private fun getJourneyAudioIntent(journeyId: String, moduleId: String, exerciseId: String) =
        TaskStackBuilder.create(this)
            .addNextIntentWithParentStack(TrainingsActivity.getNewTaskIntent(this))
            .addNextIntentWithParentStack(ProgramEntryActivity.getIntent(this, journeyId))
            .addNextIntentWithParentStack(ModuleContentActivity.getIntent(this, journeyId, moduleId, exerciseId))
            .getAudioNotificationPendingIntent()

    /**
     * Uses the audioUrl field, already set to the new URL before this is called.
     */
    private fun getMeditationIntent(title: String, subtitle: String?, imageUrl: String?) =
        TaskStackBuilder.create(this)
            .addNextIntentWithParentStack(HomeActivity.getNewTaskIntent(this))
            .addNextIntentWithParentStack(MeditationActivity.getMeditationIntent(this, audioUrl, title, subtitle, imageUrl))
            .getAudioNotificationPendingIntent()

    private fun getToolIntent(exerciseId: String) =
        TaskStackBuilder.create(this)
            .addNextIntentWithParentStack(ToolsActivity.getIntent(this))
            .addNextIntentWithParentStack(ToolExerciseBaseActivity.getIntent(this, exerciseId))
            .getAudioNotificationPendingIntent()

    /**
     * Every stack uses request code 0. From API 23 the PendingIntent is also immutable; on all
     * versions FLAG_UPDATE_CURRENT replaces the extras of a matching existing one.
     */
    private fun TaskStackBuilder.getAudioNotificationPendingIntent() =
        getPendingIntent(
            0,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )


    /**
     * Tries to open the media player
     */
    private fun initMediaPlayer(audioUrl: String) {
        // Listeners are set again on each load; reset() returns the player to the idle state that
        // setDataSource needs.
        player.apply {
            setOnCompletionListener(this@AudioPlayerService)
                setOnErrorListener(this@AudioPlayerService)
                setOnPreparedListener(this@AudioPlayerService)
                setOnBufferingUpdateListener(this@AudioPlayerService)
                setOnSeekCompleteListener(this@AudioPlayerService)
                setOnInfoListener(this@AudioPlayerService)
                reset()
                try {
                    // On IOException the service stops itself and never prepares, so no callback
                    // fires.
                    setDataSource(audioUrl)
                } catch (e: IOException) {
                    e.printStackTrace()
                    stopSelf()
                    return
                }
                // onPrepared runs when loading finishes; playback does not start until PLAY or
                // playAudio.
                prepareAsync()
            }
    }

    /**
     * Callback and PLAY event fire even when the player was already playing.
     */
    fun playAudio() {
        if (!player.isPlaying) {
            player.start()
        }

        Log.v(TAG, "onStarted")
        callback?.onStarted()
        // Track audio 'play' event
        audioTrackerProperties?.let { AudioTracker.trackEvent(AudioTracker.AudioEventType.PLAY, it) }
    }

    fun stopAudio() {
        // Acts only if playing or past the start; a prepared but never-started player at 0 ms is
        // left as is and the service keeps running.
        if (player.isPlaying || player.currentPosition > SECONDS_0_IN_MILLIS) {
            stopPlaying()
            // A stopped player starts again only once prepared; onPrepared reports it ready.
            player.prepareAsync()
            Log.v(TAG, "onStopped")
            callback?.onStopped()
            // Track end of audio
            audioTrackerProperties?.let { AudioTracker.trackEvent(AudioTracker.AudioEventType.END_OF_AUDIO, it) }
            // Stops the service right after the re-prepare request; onDestroy then releases the
            // player.
            stopSelf()
        }
    }

    /**
     * Pauses the player and remembers its current position.
     */
    fun pauseAudio() {
        // The callback and PAUSE event fire even if nothing was playing, and resumePosition
        // changes only on a real pause.
        if (player.isPlaying) {
            player.pause()
            resumePosition = player.currentPosition
        }

        Log.v(TAG, "onPaused")
        callback?.onPaused()
        // Track audio 'pause' event
        audioTrackerProperties?.let { AudioTracker.trackEvent(AudioTracker.AudioEventType.PAUSE, it) }
    }

    /**
     * Resumes the player from the current resumePosition
     */
    fun resumeAudio() {
        // Restarts from the position saved by the last real pause.
        if (!player.isPlaying) {
            player.seekTo(resumePosition)
            player.start()
        }
    }

    fun fastForwardAudio() {
        playbackOffset(SECONDS_10_IN_MILLIS)
        // Track skip forward event
        audioTrackerProperties?.let { AudioTracker.trackEvent(AudioTracker.AudioEventType.SKIP_FORWARD, it) }
    }

    fun rewindAudio() {
        playbackOffset(-SECONDS_10_IN_MILLIS)
        // Track skip backward event
        audioTrackerProperties?.let { AudioTracker.trackEvent(AudioTracker.AudioEventType.SKIP_BACKWARD, it) }
    }

    /**
     * Does nothing unless playing, so skips on a paused player are ignored, yet the callers still
     * send their tracker event.
     */
    private fun playbackOffset(millis: Int) {
        if (isPlaying()) {
            val mediaPlayer = player
            val position = mediaPlayer.currentPosition + millis
            if (position < SECONDS_0_IN_MILLIS) mediaPlayer.seekTo(0)
            // Forward past the end is ignored: at 55_000 ms of a 60_000 ms track, 65_000 is not
            // below the duration, so no seek happens.
            if (position < mediaPlayer.duration) mediaPlayer.seekTo(position)
        }
    }

    /**
     * @return true if the player is playing, false if it isn't or its state can't be queried.
     */
    private fun isPlaying() = try {
        player.isPlaying
    } catch (ex: IllegalStateException) {
        false
    }

    /**
     * Swallows the IllegalStateException from stop() in states that don't allow it; the returned
     * value is not used.
     */
    private fun stopPlaying() = try {
        player.stop()
    } catch (ex: IllegalStateException) {
        false
    }

    /**
     * Sets the callback to let the owner know how is going the job
     */
    fun setProgressCallback(newCallback: Callback) {
        // Replaces any earlier callback and restarts the progress timer, which fires at once and
        // then every 1_000 ms, reporting the position only while playing.
        Log.v(TAG, "setCallback")
        callback = newCallback
        timer.cancel()
        timer = Timer()
        timer.schedule(object: TimerTask() {
            override fun run() {
                if (isPlaying()) {
                    callback?.onProgress(player.currentPosition)
                }
            }
        }, SECONDS_0_IN_MILLIS.toLong(), SECONDS_1_IN_MILLIS.toLong())
    }

    fun clearCallback() {
        Log.v(TAG, "clearCallback")
        // The cancelled Timer stays in the field until the next setProgressCallback replaces it.
        timer.cancel()
        callback = null
    }

    /**
     * Every client gets the same binder, which exposes this service instance directly.
     */
    override fun onBind(intent: Intent?): IBinder {
        Log.v(TAG, "onBind")
        return localBinder
    }

    /**
     * Returning true makes the system call onRebind for later clients instead of onBind.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        Log.v(TAG, "onUnbind")
        // Disconnect the service from the UI while keep playing in background if needed
        if (!isPlaying()) {
            // Stops only when idle, so audio started by a client keeps playing after it unbinds.
            stopSelf()
        }
        return true
    }

    override fun onDestroy() {
        player.release() //clean resources
        super.onDestroy()
    }


    /**
     * Foreground implementation
     */

    private fun showNotificationAndStartForeground(title: String,
                                                   subtitle: String?,
                                                   pendingIntent: PendingIntent) {
            // Notification channels exist only from Android O; NotificationCompat ignores the
            // channel id below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel()
            }

            val notification = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setSmallIcon(R.drawable.icon_toolkit_off)
                .setContentIntent(pendingIntent)
                .build()

        startForeground(PLAYER_FOREGROUND_NOTIFICATION_ID, notification)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): String {
        // IMPORTANCE_NONE keeps the channel silent, and VISIBILITY_PRIVATE hides the title and
        // subtitle on a secure lock screen.
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            NOTIFICATION_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_NONE)
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManagerService = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManagerService.createNotificationChannel(channel)
        return NOTIFICATION_CHANNEL_ID
    }

    /**
     * MediaPlayer listeners
     */

    override fun onCompletion(mp: MediaPlayer) {
        // End of track goes through stopAudio, so it reports onStopped, sends END_OF_AUDIO and
        // stops the service.
        stopAudio()
    }

    override fun onPrepared(mp: MediaPlayer) {
        // The duration is passed as a string, e.g. 90_000 ms becomes "90000".
        trackerPropertiesForDuration?.let { audioTrackerProperties = it(player.duration.toString()) }
        callback?.onPrepared(player.duration, player.isPlaying)
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        when (what) {
            MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK ->
                Log.d(TAG, "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK $extra")
            MediaPlayer.MEDIA_ERROR_SERVER_DIED ->
                Log.d(TAG, "MEDIA ERROR SERVER DIED $extra")
            MediaPlayer.MEDIA_ERROR_UNKNOWN ->
                Log.d(TAG, "MEDIA ERROR UNKNOWN $extra")
        }
        // Returning false makes MediaPlayer call onCompletion next, so an error ends in stopAudio.
        return false
    }

    override fun onSeekComplete(mp: MediaPlayer) {
        Log.v(TAG, "onSeekComplete")
    }

    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        Log.v(TAG, "onInfo")
        // False marks the info event as not handled.
        return false
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
        Log.v(TAG, "onBufferUpdate")
    }

    /**
     * Only logs; this class never requests audio focus, so focus changes don't pause or duck
     * playback.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        Log.v(TAG, "onFocusChange")
    }
}
