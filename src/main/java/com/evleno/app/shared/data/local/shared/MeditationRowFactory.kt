/*
 * Builds a LocalMeditation from id, completed flag, uuid and exercise id, in the order
 * MeditationCursorMapper reads them.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalMeditation

private val MeditationRowFactory: (id: String, completed: Boolean, uuid: String, exercise_id: String) -> LocalMeditation =
  { id, completed, uuid, exerciseId -> LocalMeditation(id, completed, uuid, exerciseId) }
