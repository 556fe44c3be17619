/*
 * Forwards each upstream value, cast to User, downstream as the home_header_title string resource
 * formatted with the user's name, using a new Platform instance for each emission.
 */
package com.evleno.app.shared.viewModel.home

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.User

import kotlin.collections.listOf

import kotlinx.coroutines.flow.FlowCollector

internal class HomeHeaderTitleCollector<T>(private val collector: FlowCollector<String>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val user = value as User
        collector.emit(
            Platform().getString(
                SharedRes.strings.home_header_title,
                listOf(user.name)
            )
        )
    }
}
