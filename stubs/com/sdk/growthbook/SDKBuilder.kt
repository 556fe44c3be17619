// Stand-in for the GrowthBook Kotlin SDK's builders (com.sdk.growthbook.SDKBuilder, the base kept
// by the tree's own GBSDKBuilderJAVA, and GBSDKBuilder, the one the app's AndroidFeatureABTest uses),
// written from those two callers: the six constructor values, the state GBSDKBuilderJAVA reads
// (apiKey, hostURL, attributes, trackingCallback, encryptionKey, networkDispatcher, enabled, qaMode,
// forcedVariations) and initialize().
package com.sdk.growthbook

import com.sdk.growthbook.Network.NetworkDispatcher
import com.sdk.growthbook.model.GBContext
import com.sdk.growthbook.model.GBExperiment
import com.sdk.growthbook.model.GBExperimentResult

/**
 * Unlike the GrowthBook SDK's builder, which offers setEnabled, setQAMode and setForcedVariations,
 * this stub has no setters, so enabled, qaMode and forcedVariations keep their defaults (true,
 * false, empty) unless a subclass assigns them.
 */
abstract class SDKBuilder(
    protected val apiKey: String,
    protected val hostURL: String,
    protected val attributes: Map<String, Any>,
    protected val trackingCallback: (GBExperiment, GBExperimentResult) -> Unit,
    protected val encryptionKey: String?,
    protected val networkDispatcher: NetworkDispatcher
) {
    /** False: no experiment is run (rules that force a value still apply). */
    protected var enabled: Boolean = true

    /** True: experiments give only forced variations (forcedVariations). */
    protected var qaMode: Boolean = false

    /** Experiment key to the variation index every user gets. */
    protected var forcedVariations: Map<String, Int> = emptyMap()

    abstract fun initialize(): GrowthBookSDK
}

/** Builds a GrowthBookSDK that fetches its features from <hostURL>api/features/<apiKey>. */
class GBSDKBuilder(
    apiKey: String,
    hostURL: String,
    attributes: Map<String, Any>,
    trackingCallback: (GBExperiment, GBExperimentResult) -> Unit,
    encryptionKey: String?,
    networkDispatcher: NetworkDispatcher
) : SDKBuilder(apiKey, hostURL, attributes, trackingCallback, encryptionKey, networkDispatcher) {

    override fun initialize(): GrowthBookSDK {
        val context = GBContext(
            apiKey = apiKey,
            enabled = enabled,
            attributes = attributes,
            hostURL = hostURL,
            qaMode = qaMode,
            forcedVariations = forcedVariations,
            trackingCallback = trackingCallback,
            encryptionKey = encryptionKey
        )
        return GrowthBookSDK(context = context, network = null, networkDispatcher = networkDispatcher, fetchedFeatures = null)
    }
}
