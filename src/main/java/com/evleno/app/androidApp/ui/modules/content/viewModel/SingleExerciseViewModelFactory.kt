/*
 * Lets ViewModelProvider build a SingleExerciseViewModel for the single exercise id given at
 * construction.
 */
package com.evleno.app.androidApp.ui.modules.content.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evleno.app.shared.viewModel.SingleExerciseViewModel

class SingleExerciseViewModelFactory(
    private val exerciseId: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class that a SingleExerciseViewModel can't be assigned to ends in
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(
                SingleExerciseViewModel::class.java
            )
        ) {
            return SingleExerciseViewModel(exerciseId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
