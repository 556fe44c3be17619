/*
 * Delivers the stored username to a single UI observer through live data. Registering an observer
 * replaces the previous one and starts a fetch that posts Loading, then either Username or Error.
 * Clearing the view model detaches the observer.
 */
package com.evleno.app.shared.viewModel.settings

import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.PreferencesUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.launchSilent

import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import org.kodein.di.instance

class PersonalInfoViewModel : ViewModel() {
    /**
     * Kept so the same function can later be removed from liveData.
     */
    private var observer: ((State) -> Unit)? = null
    private val preferencesUseCase: PreferencesUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()

    sealed class State {
        data class Error(val message: String) : State()
        data class Username(val username: String) : State()
        object Loading : State()
        object Unknown : State()
    }

    private val liveData = MutableLiveData<State>(State.Unknown)

    fun addStateObserver(observer: (State) -> Unit) {
        // ensuring this will be removed
        removeStateObserver()
        liveData.addObserver(observer)
        this.observer = observer
        // Each registration starts a new fetch, so adding an observer again reloads the username.
        listenSource()
    }

    private fun removeStateObserver() {
        observer?.let { liveData.removeObserver(it) }
    }

    private fun listenSource() {
        launchSilent(Dispatchers.Main, job = Job()) {
            liveData.postValue(State.Loading)
            try {
                // A null username posts nothing, which leaves the state at Loading.
                preferencesUseCase.getUsername()?.also {
                    liveData.postValue(State.Username(it))
                }
            } catch (e: Throwable) {
                // Every failure maps to one fixed message; the cause goes only to the logger.
                liveData.postValue(State.Error("Preferences fetching failed!"))
                logger.error("Error on getting preferences", e)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        removeStateObserver()
    }
}
