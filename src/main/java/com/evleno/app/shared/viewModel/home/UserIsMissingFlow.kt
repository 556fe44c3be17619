/*
 * Turns each user from the source into true when null and false otherwise; every collect call
 * starts its own collection of the source.
 */
package com.evleno.app.shared.viewModel.home

import com.evleno.app.shared.data.model.User

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserIsMissingFlow(private val source: Flow<User?>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect { user -> collector.emit(user == null) }
    }
}
