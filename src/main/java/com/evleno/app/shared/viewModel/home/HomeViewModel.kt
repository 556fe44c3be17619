package com.evleno.app.shared.viewModel.home

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

const val TWO_SEC_DELAY: Long = 2000
const val TEN_SEC_DELAY: Long = 10000

/**
 * Shows firstValue for the delay, then secondValue. Cancelling during the delay leaves firstValue
 * in place.
 */
suspend fun <T> MutableStateFlow<T>.emitSubsequent(
    firstValue: T,
    secondValue: T,
    delayTimeInMillis: Long = TWO_SEC_DELAY,
) {
    emit(firstValue)
    delay(delayTimeInMillis)
    emit(secondValue)
}

suspend fun <T> MutableStateFlow<T>.emitSubsequentLong(
    firstValue: T,
    secondValue: T,
) {
    emitSubsequent(firstValue, secondValue, TEN_SEC_DELAY)
}
