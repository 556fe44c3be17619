/*
 * Media session service that owns one ExoPlayer for its whole life. onCreate builds the player and
 * session, onGetSession hands that session to every connecting controller, and onDestroy releases
 * both. Its tracking listener reads properties from the current item, because controllers set
 * their items only after the service starts.
 */
package com.evleno.app.androidApp.utils.audio

import androidx.media3.common.MediaItem
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

/**
 * Holds the ExoPlayer behind the audio exercise screen. Its MediaController connects with a
 * SessionToken for this service and sets the media item to play.
 */
class AudioService : MediaSessionService() {

    /**
     * Null before onCreate and after onDestroy, and in those windows onGetSession offers
     * controllers no session.
     */
    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        val player = AndroidAudioUtils.buildExoPlayer(this)
        player.addListener(
            AndroidAudioUtils.TrackingListener(player) {
                // Looked up on every event, so a newly set item's properties apply without adding
                // another listener.
                AndroidAudioUtils.getTrackerProperties(player.currentMediaItem)
            }
        )
        mediaSession = MediaSession.Builder(this, player)
            .setCallback(object : MediaSession.Callback {
                // Items from a controller are rebuilt with the uri of their request metadata.
                override fun onAddMediaItems(
                    mediaSession: MediaSession,
                    controller: MediaSession.ControllerInfo,
                    mediaItems: MutableList<MediaItem>
                ): ListenableFuture<MutableList<MediaItem>> = Futures.immediateFuture(
                    mediaItems.map { it.buildUpon().setUri(it.requestMetadata.mediaUri).build() }
                        .toMutableList()
                )
            })
            .build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? =
        mediaSession

    override fun onDestroy() {
        mediaSession?.run {
            // The player is released before the session that wraps it, and the field is then
            // cleared so the released session is never handed out again.
            player.release()
            release()
        }
        mediaSession = null
        super.onDestroy()
    }
}
