/*
 * Routes logging. Debug lines go to Logcat. Errors go to Sentry in the production environment, and
 * otherwise to Logcat along with a printed stack trace. The companion's static helpers forward to
 * whichever Logger the Kodein container provides. That Logger is resolved on first use, so the
 * container must already bind one before debug or error is called.
 */
package com.evleno.app.androidApp.utils

import android.util.Log
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.ENVIRONMENT
import com.evleno.app.shared.utils.ENV_PROD
import com.evleno.app.shared.utils.Logger
import io.sentry.Sentry
import io.sentry.protocol.User
import org.kodein.di.instance

class AndroidLogger : Logger {

    companion object {
        /**
         * This is a delegated Kodein lookup, resolved when first read rather than when the
         * companion loads.
         */
        private val instance: Logger by GlobalInjector.container.di.instance()

        fun debug(message: String) {
            instance.debug(message)
        }

        fun error(exceptionName: String, throwable: Throwable) {
            instance.error(exceptionName, throwable)
        }
    }

    override fun debug(message: String) {
        Log.d("AndroidLogger", message)
    }

    override fun error(exceptionName: String, throwable: Throwable) {
        if (ENVIRONMENT == ENV_PROD) {
            Sentry.captureException(throwable)
        } else {
            Log.e("AndroidLogger", exceptionName, throwable)
            throwable.printStackTrace()
        }
    }

    /**
     * The Sentry user carries only this id, and later captured exceptions are attached to it.
     */
    override fun setUserIdForNilo(niloUserId: String) {
        val user = User()
        user.id = niloUserId
        Sentry.setUser(user)
    }
}
