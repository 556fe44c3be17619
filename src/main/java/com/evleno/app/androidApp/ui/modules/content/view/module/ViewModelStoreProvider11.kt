/*
 * Returns the activity's own view model store, so view models kept there are scoped to this
 * activity.
 */
package com.evleno.app.androidApp.ui.modules.content.view.module

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider11(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
