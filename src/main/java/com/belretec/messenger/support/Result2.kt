/*
 * Load state of a list.
 */
package com.belretec.messenger.support

internal sealed class Result2<out T> {
    /**
     * Covariance lets the Nothing-typed Loading, Error and Empty serve as a Result2 of any element
     * type.
     */
    object Loading : Result2<Nothing>()
    data class Error(val reason: String) : Result2<Nothing>()
    object Empty : Result2<Nothing>()
    data class Success<T>(val data: List<T>) : Result2<T>()
}
