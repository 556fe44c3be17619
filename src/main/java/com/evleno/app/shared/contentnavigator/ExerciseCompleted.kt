/*
 * Joins the sealed ContentProgressModel set as the one member that carries data, an ExerciseInput.
 */
package com.evleno.app.shared.contentnavigator

import com.evleno.app.shared.data.remote.model.ExerciseInput

data class ExerciseCompleted(val exerciseInput: ExerciseInput) : ContentProgressModel
