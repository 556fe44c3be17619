/*
 * Shared view model through which a multi-step exercise passes events: a result for a given step,
 * the step to load (starting at 0) and a finish flag. Every method uses postValue, so callers may
 * be on any thread, but several posts made before the main thread runs deliver only the last
 * value.
 */
package com.evleno.app.androidApp.ui.trainings.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MultipleExerciseViewModel : ViewModel() {

    data class ResultModel(
        val step: Int,
        val result: Any?,
    )

    private val mutableResultModel = MutableLiveData<ResultModel>()
    val resultModelLiveData: LiveData<ResultModel> = mutableResultModel

    private val mutableLoadExercise = MutableLiveData(0)
    internal val loadExerciseLiveData: LiveData<Int> = mutableLoadExercise

    private val mutableFinishExercise = MutableLiveData<Boolean>()
    val finishExerciseLiveData: LiveData<Boolean> = mutableFinishExercise

    fun saveData(step: Int, result: Any?) {
        mutableResultModel.postValue(ResultModel(step, result))
    }

    fun loadExercise(step: Int) {
        mutableLoadExercise.postValue(step)
    }

    fun finishExercise() {
        mutableFinishExercise.postValue(true)
    }
}
