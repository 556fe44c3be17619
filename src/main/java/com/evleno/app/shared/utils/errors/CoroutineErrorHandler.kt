package com.evleno.app.shared.utils.errors

import java.util.concurrent.CancellationException

/**
 * Return the result of [block] as [Result.success] if it succeeds, else catch exception
 * and return [Result.failure]. If [block] throws a [CancellationException],
 * the exception is rethrown so that the scope can be cancelled
 */
inline fun <T,R> T.coroutineRunCatching(block: T.() -> R): Result<R> {
    return try {
        Result.success(block())
    } catch (c: CancellationException) {
        throw c
    } catch (e: Exception) {
        Result.failure(e)
    }
}
