/*
 * Builds and feeds the players of the audio steps and carries their tracking properties.
 * buildMediaItem serializes the properties to JSON in each media item's metadata extras,
 * getTrackerProperties reads them back, and TrackingListener turns player state changes into
 * AudioTracker events. The local path calls buildExoPlayer, then prepare, which attaches a
 * listener with fixed properties. The session path sends an item through setControllerData, and
 * AudioService's listener reads the properties from whatever item is current.
 */
package com.evleno.app.androidApp.utils.audio

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.os.bundleOf
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaController
import com.evleno.app.shared.data.model.ToolInstructions
import com.evleno.app.shared.utils.AudioTracker
import java.io.ByteArrayOutputStream
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Player helpers for the audio steps: a local ExoPlayer for the transcript screen, and media items
 * for the AudioService session that the audio exercise screen controls.
 */
object AndroidAudioUtils {

    /**
     * The tracking properties travel inside the media item, so AudioService can log the events of
     * the item it plays.
     */
    private const val KEY_AUDIO_TRACKER_PROPERTIES = "audioTrackerProperties"

    /**
     * Speech content with media usage. The true flag makes the player manage audio focus itself,
     * and the noisy flag pauses playback when the audio output becomes noisy, for example when
     * headphones are unplugged.
     */
    fun buildExoPlayer(context: Context): ExoPlayer =
        ExoPlayer.Builder(context)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
                    .build(),
                true
            )
            .setHandleAudioBecomingNoisy(true)
            .build()

    /**
     * Each call adds a new listener without removing earlier ones, so a player prepared twice
     * reports every event twice.
     */
    fun prepare(player: ExoPlayer, mediaItem: MediaItem, properties: AudioTracker.Properties) {
        // The supplier always returns these same properties, unlike the session's listener, which
        // reads them from the current item.
        player.addListener(TrackingListener(player) { properties })
        player.setMediaItem(mediaItem)
        player.prepare()
    }

    /**
     * PNG bytes of a drawable, used as the notification artwork. An unknown drawable gives no
     * bytes.
     */
    fun getByteArray(resources: Resources, drawableRes: Int): ByteArray {
        val drawable = ResourcesCompat.getDrawable(resources, drawableRes, null) ?: return ByteArray(0)
        return ByteArrayOutputStream().use { stream ->
            drawable.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.toByteArray()
        }
    }

    /**
     * The tool's id becomes the media id, whereas setControllerData uses the audio url as the
     * media id.
     */
    fun getMediaItem(
        toolInstructions: ToolInstructions,
        properties: AudioTracker.Properties,
        notificationIcon: ByteArray,
    ): MediaItem = buildMediaItem(
        toolInstructions.id,
        toolInstructions.audioURL,
        toolInstructions.title,
        toolInstructions.subtitle,
        notificationIcon,
        properties
    )

    fun setControllerData(
        mediaController: MediaController,
        properties: AudioTracker.Properties,
        title: String,
        audioUrl: String,
        notificationIcon: ByteArray,
        artist: String,
        playWhenReady: Boolean,
    ) {
        mediaController.setMediaItem(
            buildMediaItem(audioUrl, audioUrl, title, artist, notificationIcon, properties)
        )
        // The item is set first, then playWhenReady, then prepare, so with playWhenReady true
        // playback starts as soon as preparation finishes.
        mediaController.playWhenReady = playWhenReady
        mediaController.prepare()
    }

    /**
     * The uri is also kept in the request metadata, which reaches the session even where the
     * local configuration of a controller's item does not.
     */
    private fun buildMediaItem(
        mediaId: String,
        audioUrl: String,
        title: String,
        artist: String,
        artwork: ByteArray,
        properties: AudioTracker.Properties,
    ): MediaItem = MediaItem.Builder()
        .setMediaId(mediaId)
        .setUri(audioUrl)
        .setRequestMetadata(
            MediaItem.RequestMetadata.Builder().setMediaUri(android.net.Uri.parse(audioUrl)).build()
        )
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(title)
                .setArtist(artist)
                .setArtworkData(artwork, MediaMetadata.PICTURE_TYPE_FRONT_COVER)
                .setExtras(bundleOf(KEY_AUDIO_TRACKER_PROPERTIES to Json.encodeToString(properties)))
                .build()
        )
        .build()

    /**
     * Gives null when the item, its extras or the key is absent, e.g. for an item not built by
     * buildMediaItem.
     */
    internal fun getTrackerProperties(mediaItem: MediaItem?): AudioTracker.Properties? =
        mediaItem?.mediaMetadata?.extras?.getString(KEY_AUDIO_TRACKER_PROPERTIES)
            ?.let { Json.decodeFromString<AudioTracker.Properties>(it) }

    /**
     * Play, pause and end of audio go to AudioTracker with the properties of the playing item.
     */
    internal class TrackingListener(
        private val player: Player,
        private val properties: () -> AudioTracker.Properties?,
    ) : Player.Listener {
        /**
         * A null from the supplier silences this event entirely.
         */
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            val properties = properties() ?: return
            if (isPlaying) {
                // PLAY carries the player's duration in milliseconds as text.
                AudioTracker.trackEvent(AudioTracker.AudioEventType.PLAY, properties, player.duration.toString())
            } else if (player.playbackState != Player.STATE_ENDED) {
                AudioTracker.trackEvent(AudioTracker.AudioEventType.PAUSE, properties)
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            val properties = properties() ?: return
            if (playbackState == Player.STATE_ENDED) {
                // Sent on each transition into ENDED, e.g. a 90000 ms track ending sends
                // END_OF_AUDIO with "90000".
                AudioTracker.trackEvent(AudioTracker.AudioEventType.END_OF_AUDIO, properties, player.duration.toString())
            }
        }
    }
}
