/*
 * Links a daily meditation entry, by uuid, to its exercise id and completion flag.
 */
package com.evleno.app.shared.data.model

data class DailyMeditation(val uuid: String, val completed: Boolean, val exerciseId: String)
