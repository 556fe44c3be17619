/*
 * Serializable date-and-interval pair, built from a TimeSlotInterval through the companion's from
 * function.
 */
package com.evleno.app.shared.data.remote.model

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.TimeSlotInterval
import kotlinx.serialization.Serializable

@Serializable
data class RemoteTimeInterval(
    val date: String,
    val interval: Int
) {

    companion object {
        fun from(timeSlotInterval: TimeSlotInterval): RemoteTimeInterval {
            // The start time becomes text through Platform().toUTCString, and the hour interval is
            // copied as it is.
            val stringDate = Platform().toUTCString(timeSlotInterval.startTime)
            return RemoteTimeInterval(
                date = stringDate,
                interval = timeSlotInterval.hourInterval
            )
        }
    }
}
