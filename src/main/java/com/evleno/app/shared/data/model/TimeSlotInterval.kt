/*
 * A serializable time slot stores its start and end as strings along with its length in hours.
 * Callers should build it with create so that endTime stays consistent with the other two fields.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.Platform
import kotlinx.serialization.Serializable

@Serializable
data class TimeSlotInterval(
    val startTime: String,
    val endTime: String,
    val hourInterval: Int
) {

    data class Pattern(val startHour: Int, val hourInterval: Int)

    companion object {

        /**
         * The five patterns run back to back from hour 8 to hour 22: 8+2=10, 10+3=13, and so on up
         * to 19+3=22.
         */
        val slotPatterns = arrayOf(
            Pattern(8, 2),
            Pattern(10, 3),
            Pattern(13, 3),
            Pattern(16, 3),
            Pattern(19, 3)
        )

        /**
         * endTime comes from shifting startTime forward by hourInterval hours with
         * Platform().addToIsoDate.
         */
        fun create(startTime: String, hourInterval: Int): TimeSlotInterval =
            TimeSlotInterval(
                startTime = startTime,
                endTime = Platform().addToIsoDate(startTime, hours = hourInterval),
                hourInterval = hourInterval
            )
    }
}
