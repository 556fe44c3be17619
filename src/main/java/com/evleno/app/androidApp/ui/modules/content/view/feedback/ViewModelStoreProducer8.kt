/*
 * Returns the activity's ViewModelStore whenever invoked, keeping created view models owned by
 * that activity.
 */
package com.evleno.app.androidApp.ui.modules.content.view.feedback

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer8(private val activity: ComponentActivity,) : () -> ViewModelStore{
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }

}
