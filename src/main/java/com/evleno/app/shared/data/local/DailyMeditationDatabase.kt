/*
 * Keeps a single daily meditation in the local database. A remote meditation is written under a
 * fixed id, read back as the app's DailyMeditation model, and marked completed with a flag update.
 */
package com.evleno.app.shared.data.local

import com.evleno.app.shared.data.model.DailyMeditation
import com.evleno.app.shared.data.remote.model.RemoteDailyMeditation

internal class DailyMeditationDatabase(appDatabaseWrapper: AppDatabaseWrapper) {

    private val dbQuery = appDatabaseWrapper.query

    private fun mapMeditationSelecting(
        completed: Boolean,
        uuid: String,
        exerciseId: String
    ): DailyMeditation {
        return DailyMeditation(
            uuid = uuid,
            completed = completed,
            exerciseId = exerciseId
        )
    }

    internal fun insertOrReplaceMeditation(meditation: RemoteDailyMeditation) {

        val currentMeditation = dbQuery.selectDailyMeditation().executeAsOneOrNull()
        // Writes only when nothing is stored or the stored exercise id differs from the incoming
        // one, so resending the same meditation leaves the row and its completed flag untouched;
        // every write uses the fixed id "1".
        if (currentMeditation?.exerciseId != meditation.id) {
            dbQuery.insertMeditation(
                id = "1",
                uuid = meditation.uuid,
                exerciseId = meditation.id
            )
        }
    }

    internal fun getDailyMeditation(): DailyMeditation? {
        return dbQuery.selectDailyMeditation { _, completed, uuid, exerciseId ->
            mapMeditationSelecting(completed, uuid, exerciseId)
        }.executeAsOneOrNull()
    }

    internal fun completeDailyMeditation() {
        dbQuery.setCompleteDailyMeditation(completed = true)
    }

}
