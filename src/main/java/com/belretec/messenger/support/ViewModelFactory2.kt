/*
 * Koin module supplying ChatInputViewModel as a view model, built without dependencies.
 */
package com.belretec.messenger.support

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val chatInputModule = module {

    viewModel {
        ChatInputViewModel()
    }
}
