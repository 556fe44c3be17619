/*
 * True only when loading is set and the error code is 0.
 */
package com.evleno.app.shared.viewModel.authentication

fun showLoading(isLoading: Boolean, errorCode: Int): Boolean {
    return isLoading && errorCode == 0
}
