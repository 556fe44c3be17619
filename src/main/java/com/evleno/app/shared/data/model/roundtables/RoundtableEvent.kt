/*
 * Builds the roundtable event model from remote data and converts it back. fromRemote merges one
 * RemoteRoundtableEvent with its parent RemoteRoundtable and always leaves registration null.
 * Registration.fromRemote builds a registration separately from a RemoteMyRoundtable. Both
 * factories use the start time as eventId, and isRegistered and shouldBeHidden depend only on
 * whether a registration has been set.
 */
package com.evleno.app.shared.data.model.roundtables

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.remote.model.roundtables.RemoteMyRoundtable
import com.evleno.app.shared.data.remote.model.roundtables.RemoteRoundtable
import com.evleno.app.shared.data.remote.model.roundtables.RemoteRoundtableEvent

data class RoundtableEvent(
  val roundtableId: String,
  val eventId: String,
  val format: RoundtableFormat,
  val startTime: String,
  val endTime: String,
  val duration: String?,
  val sessionTitle: String,
  val speakerName: String = "",
  val speakerUrl: String? = "",
  val subtitle: String? = "",
  val language: String,
  val cancelled: Boolean,
  val registration: Registration? = null,
  val zoomLink: String? = ""
) {

  data class Registration(
    val uuid: String,
    val roundtableId: String,
    val eventId: String,
    val calendarEventLink: String,
    val isLessThan5Minutes: Boolean = false,
  ) {
    companion object {
      /**
       * isLessThan5Minutes is computed once here against the current time, so it is a snapshot and
       * does not update as the start time approaches.
       */
      fun fromRemote(remoteMyRoundtable: RemoteMyRoundtable): Registration {
        return Registration(
          uuid = remoteMyRoundtable.uuid,
          roundtableId = remoteMyRoundtable.roundtableId,
          // Events are identified by their start time
          eventId = remoteMyRoundtable.startTime,
          calendarEventLink = remoteMyRoundtable.calendarEventLink,
          isLessThan5Minutes = Platform().isWithinMinutes(
            isoDateString = remoteMyRoundtable.startTime,
            minutes = 5
          )
        )
      }

    }
  }

  val isRegistered: Boolean
    get() = registration != null

  /**
   * Cancelled events stay visible to registered users: cancelled with a registration gives false,
   * cancelled without one gives true, and any event that is not cancelled gives false.
   */
  fun shouldBeHidden() : Boolean = !isRegistered && cancelled

  /**
   * The arguments are positional, so their order must match the RemoteRoundtableEvent constructor.
   * roundtableId, format, duration, speakerUrl, registration and zoomLink are not carried over.
   */
  fun toRemote(): RemoteRoundtableEvent {
    return RemoteRoundtableEvent(
      startTime, endTime, sessionTitle, speakerName, subtitle, language, cancelled
    )
  }

  companion object {
    fun fromRemote(
      remoteRoundtableEvent: RemoteRoundtableEvent,
      remoteRoundtable: RemoteRoundtable
    ): RoundtableEvent {
      // speaker2 is chosen only when the event's speakerName equals it exactly. Any other value,
      // including one that matches nothing, falls back to speaker1. speakerUrl below repeats the
      // same test to pick the matching picture.
      val speaker =
        if (remoteRoundtableEvent.speakerName == remoteRoundtable.speaker2) remoteRoundtable.speaker2
        else remoteRoundtable.speaker1
      // An event without its own sessionTitle takes the roundtable's title.
      return RoundtableEvent(
        roundtableId = remoteRoundtable.id,
        // Events are identified by their start time
        eventId = remoteRoundtableEvent.startTime,
        format = RoundtableFormat.fromValue(remoteRoundtable.format),
        startTime = remoteRoundtableEvent.startTime,
        endTime = remoteRoundtableEvent.endTime,
        duration = remoteRoundtable.duration,
        sessionTitle = remoteRoundtableEvent.sessionTitle ?: remoteRoundtable.title,
        speakerName = speaker,
        speakerUrl = if (remoteRoundtableEvent.speakerName == remoteRoundtable.speaker2) remoteRoundtable.speaker2Picture else remoteRoundtable.speaker1Picture,
        subtitle = remoteRoundtableEvent.subtitle,
        language = remoteRoundtableEvent.language,
        cancelled = remoteRoundtableEvent.cancelled,
        registration = null,
        zoomLink = remoteRoundtable.zoomLink
      )
    }
  }

}
