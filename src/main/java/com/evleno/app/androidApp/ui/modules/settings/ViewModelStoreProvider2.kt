/*
 * Returns the activity's ViewModelStore on each invocation, so view models obtained through it
 * belong to that activity.
 */
package com.evleno.app.androidApp.ui.modules.settings

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider2(private val activity:ComponentActivity):Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
