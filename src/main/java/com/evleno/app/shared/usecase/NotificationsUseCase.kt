/*
 * Declares the notification operations that callers use: registering and unregistering the device
 * token, the content-reminder opt-in flag, and the content-page decision for each card type.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException
import com.evleno.app.shared.viewModel.data.content.CardTypeShared

interface NotificationsUseCase {
    fun update(deviceToken: String)

    /**
     * Declares these exceptions on register so callers know the failures they must handle.
     */
    @Throws(
        AuthClientException::class,
        NoInternetConnectionException::class,
        TryAgainException::class,
    )
    suspend fun register()
    suspend fun unregister()

    suspend fun setContentReminderOptedIn(enabled: Boolean)
    suspend fun getContentReminderOptedIn(): Boolean
    suspend fun shouldShowContentNotificationsPage(cardType: CardTypeShared): Boolean
    fun rejectContentNotificationsFor(cardType: CardTypeShared)
}
