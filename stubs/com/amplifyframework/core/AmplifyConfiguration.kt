// Stand-in for Amplify's configuration (com.amplifyframework.core.AmplifyConfiguration), written
// from the app's AuthenticatorClient: builder(context, resource id).devMenuEnabled(..).build().
// The in-memory user pool needs no settings, so the configuration file (a raw resource id, 0 when
// the app has none) is only kept, not read.
package com.amplifyframework.core

import android.content.Context

class AmplifyConfiguration private constructor(
    val configResourceId: Int,
    val devMenuEnabled: Boolean
) {
    class Builder internal constructor(private val configResourceId: Int) {
        private var devMenuEnabled = true

        fun devMenuEnabled(enabled: Boolean): Builder = apply { devMenuEnabled = enabled }

        fun build(): AmplifyConfiguration = AmplifyConfiguration(configResourceId, devMenuEnabled)
    }

    companion object {
        @JvmStatic
        fun builder(context: Context, configResourceId: Int): Builder = Builder(configResourceId)
    }
}
