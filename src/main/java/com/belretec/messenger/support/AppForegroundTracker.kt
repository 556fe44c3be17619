/*
 * Publishes whether the whole app process is in the foreground as a state flow. start registers a
 * process-wide lifecycle observer that sets FOREGROUND on ON_START and BACKGROUND on ON_STOP.
 * visibilityState returns that same flow, so a collector gets the current value at once and then
 * each change.
 */
package com.belretec.messenger.support

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class AppForegroundTracker : MessengerVisibilityObserver {
    /**
     * Stays BACKGROUND until start has registered the observer and an ON_START event arrives.
     */
    private val state = MutableStateFlow(VisibilityState.BACKGROUND)

    override fun start() {
        val lifecycleEventObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    state.value = VisibilityState.FOREGROUND
                    Logger.log("Messenger goes foreground")
                }
                Lifecycle.Event.ON_STOP -> {
                    state.value = VisibilityState.BACKGROUND
                    Logger.log("Messenger goes background")
                }
                else -> Unit
            }
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleEventObserver)
    }

    override fun visibilityState(): Flow<VisibilityState> {
        return state
    }
}
