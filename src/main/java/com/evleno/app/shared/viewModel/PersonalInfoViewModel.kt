/*
 * Exposes the stored username to a single UI observer as a stream of State values, held in a
 * MutableLiveData that starts at Unknown. Registering an observer swaps out any earlier one and at
 * once starts a load on the main dispatcher, which posts Loading and then either Username or
 * Error. Clearing the view model detaches the current observer.
 */
package com.evleno.app.shared.viewModel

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
    sealed class State {
        object Unknown : State()
        object Loading : State()
        data class Username(val username: String) : State()
        data class Error(val message: String) : State()
    }

    private val preferencesUseCase: PreferencesUseCase
            by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val liveData: MutableLiveData<State> = MutableLiveData(State.Unknown)
    private var observer: ((State) -> Unit)? = null

    /**
     * Each call re-runs the load, so a screen that registers again gets Loading followed by fresh
     * data.
     */
    fun addStateObserver(observer: (State) -> Unit) {
        removeStateObserver()
        liveData.addObserver(observer)
        this.observer = observer
        listenSource()
    }

    private fun removeStateObserver() {
        observer?.let(liveData::removeObserver)
    }

    private fun listenSource() {
        launchSilent(Dispatchers.Main, job = Job()) {
            liveData.postValue(State.Loading)
            try {
                // A null username posts nothing further, so observers stay at Loading.
                preferencesUseCase.getUsername()?.let { username ->
                    liveData.postValue(State.Username(username))
                }
            } catch (throwable: Throwable) {
                // The Error message is fixed text, and the cause goes only to the logger.
                liveData.postValue(State.Error("Preferences fetching failed!"))
                logger.error("Error on getting preferences", throwable)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        removeStateObserver()
    }
}
