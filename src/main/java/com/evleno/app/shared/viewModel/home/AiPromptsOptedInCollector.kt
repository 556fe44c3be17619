/*
 * Forwards each upstream value, cast to User, downstream as its AI-prompt opt-in flag, sending a
 * null flag as false.
 */
package com.evleno.app.shared.viewModel.home

import com.evleno.app.shared.data.model.User

import kotlinx.coroutines.flow.FlowCollector

internal class AiPromptsOptedInCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val user = (value as User)
        collector.emit(user.aIPromptsOptedIn ?: false)
    }
}
