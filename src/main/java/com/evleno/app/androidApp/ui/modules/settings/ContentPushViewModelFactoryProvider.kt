/*
 * Acts as a no-argument lambda that builds the content-push notifications view model factory.
 */
package com.evleno.app.androidApp.ui.modules.settings

import androidx.lifecycle.ViewModelProvider
import com.evleno.app.androidApp.ui.modules.ContentPushNotificationsFragment

internal object ContentPushViewModelFactoryProvider :
    () -> ViewModelProvider.Factory {

    @Suppress("unchecked_cast")
    override fun invoke() = ContentPushNotificationsFragment.ContentPushNotificationsViewModelFactory() as ViewModelProvider.Factory
}
