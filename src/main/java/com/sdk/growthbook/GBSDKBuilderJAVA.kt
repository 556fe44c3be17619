/*
 * Builds a GrowthBookSDK from a feature map supplied up front rather than from a features request.
 * initialize reads the builder's settings at call time, so they must be set before it runs, packs
 * them into a GBContext and passes that on.
 */
package com.sdk.growthbook

import com.sdk.growthbook.Network.NetworkDispatcher
import com.sdk.growthbook.model.GBContext
import com.sdk.growthbook.model.GBExperiment
import com.sdk.growthbook.model.GBExperimentResult
import com.sdk.growthbook.model.GBFeature

class GBSDKBuilderJAVA(
    apiKey: String,
    hostURL: String,
    attributes: Map<String, Any>,
    val features: Map<String, GBFeature>,
    trackingCallback: (GBExperiment, GBExperimentResult) -> Unit,
    encryptionKey: String?,
    networkDispatcher: NetworkDispatcher

) : SDKBuilder(apiKey, hostURL, attributes, trackingCallback, encryptionKey, networkDispatcher) {

    override fun initialize(): GrowthBookSDK {

        val gbContext = GBContext(
            apiKey = apiKey,
            enabled = enabled,
            attributes = attributes,
            hostURL = hostURL,
            qaMode = qaMode,
            forcedVariations = forcedVariations,
            trackingCallback = trackingCallback,
            encryptionKey = encryptionKey
        )

        // The constructor's features go in as already fetched features, with this builder's
        // dispatcher and a null network.
        return GrowthBookSDK(
            context = gbContext,
            network = null,
            networkDispatcher = this.networkDispatcher,
            fetchedFeatures = this.features
        )
    }
}
