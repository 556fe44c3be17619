/*
 * Keeps this device's push token registered with the notifications API and tracks whether the user
 * wants content reminders. The token comes from notificationUtils and is sent through
 * notificationsApi. The opt-in flag is read and written through userRepository, and per-card-type
 * rejections are kept in preferencesRepository. Both feed the decision on whether to show the
 * content notifications page.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.remote.api.NotificationsApi
import com.evleno.app.shared.data.remote.repositories.PreferencesRepository
import com.evleno.app.shared.data.remote.repositories.UserRepository
import com.evleno.app.shared.networking.AuthenticatorInterface
import com.evleno.app.shared.networking.executeIfSignedIn
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.viewModel.data.content.CardTypeShared

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class NotificationsInteractor(
    private val notificationsApi: NotificationsApi,
    private val notificationUtils: NotificationUtils,
    private val userRepository: UserRepository,
    private val logger: Logger,
    private val preferencesRepository: PreferencesRepository,
    private val authenticator: AuthenticatorInterface
) : NotificationsUseCase {

    override fun update(deviceToken: String) {
        // Runs in its own launched coroutine with a fresh Job, so the caller doesn't wait for the
        // result and gets no failure back.
        launchSilent(Dispatchers.Main, job = Job()) {
            authenticator.executeIfSignedIn {
                // Any error from registering is logged and dropped here, so a failed token update
                // is only visible in the logs.
                try {
                    logger.debug("device token set -> $deviceToken")
                    notificationsApi.register(deviceToken = deviceToken)
                } catch (e: Throwable) {
                    logger.error("Error on updating device token", e)
                }
            }
        }

    }

    @Throws(
        AuthClientException::class,
        NoInternetConnectionException::class,
        TryAgainException::class,
    )
    override suspend fun register() {
        // A missing token only logs, so the call returns normally and the API is never contacted.
        val deviceToken = notificationUtils.getDeviceToken()

        if (deviceToken == null) {
            logger.debug("device token missing")
        } else {
            logger.debug("device token about to register -> $deviceToken")
            // Exceptions from the API are not caught here and reach the caller, as declared in
            // @Throws.
            notificationsApi.register(deviceToken = deviceToken)
            logger.debug("device token REGISTERED! -> $deviceToken")
        }
    }

    override suspend fun unregister() {
        val deviceToken = notificationUtils.getDeviceToken()

        // With no token, unregister does nothing and raises no error.
        deviceToken?.let {
            notificationsApi.unregister(it)
        }
    }

    override suspend fun setContentReminderOptedIn(enabled: Boolean) {
        try {
            userRepository.updateContentReminderOptedInFlag(enabled)
        } catch (e: Throwable) {
            logger.error("Error on updating content reminder flag", e)
            // The error is rethrown after logging so the caller can still react to the failure.
            throw e
        }
    }

    override suspend fun getContentReminderOptedIn(): Boolean {
        val userData = userRepository.getSingleCurrentUserDetails()
        // No current user, or no flag on that user, counts as not opted in.
        return userData?.contentReminderOptedIn ?: false
    }

    override suspend fun shouldShowContentNotificationsPage(cardType: CardTypeShared): Boolean {
        // A rejection for this card type always wins. Otherwise the page shows only if the user
        // has not opted in: not rejected and opted out gives true, and not rejected and opted in
        // gives false.
        return if (areContentNotificationsRejectedFor(cardType = cardType)) false
        else !getContentReminderOptedIn()
    }

    override fun rejectContentNotificationsFor(cardType: CardTypeShared) {
        preferencesRepository.rejectContentNotificationsFor(cardType = cardType)
    }

    private fun areContentNotificationsRejectedFor(cardType: CardTypeShared): Boolean {
        return preferencesRepository.hasContentNotificationBeenRejectedFor(cardType = cardType)
    }
}
