/*
 * Answers feature-flag questions for the shared FeatureABTest base through a GrowthBook client,
 * which is built once per object. Whenever GrowthBook places the user in an experiment, the
 * callback passes the experiment key and variation id to trackExperimentViewed.
 */
package com.evleno.app.androidApp.utils

import com.evleno.app.shared.utils.features.FeatureABTest
import com.sdk.growthbook.GBSDKBuilder
import com.sdk.growthbook.GrowthBookSDK
import com.sdk.growthbook.Network.DefaultGBNetworkClient
import com.sdk.growthbook.model.GBExperiment
import com.sdk.growthbook.model.GBExperimentResult

class AndroidFeatureABTest(
    apiKey: String,
    hostURL: String
): FeatureABTest() {

    private val growthBook: GrowthBookSDK = GBSDKBuilder(
        apiKey,
        hostURL,
        emptyMap(),
        { experiment: GBExperiment, experimentResult: GBExperimentResult ->
            this.trackExperimentViewed(
                experiment.key,
                experimentResult.variationId
            )
        },
        null,
        DefaultGBNetworkClient()
    ).initialize()

    override fun showMoodJournalDirectQuestions(): Boolean {
        // Runs before the lookup so that attributes reach the client through setAttributes before
        // the flag is read.
        this.setAttributesIfNotInitialised()
        return growthBook.feature("journal-direct-questions").on
    }

    override fun setAttributes(attrs: Map<String, Any>) {
        super.setAttributes(attrs)
        growthBook.setAttributes(attrs)
        // The cache is refreshed after the new attributes are set, so later feature lookups use
        // them.
        growthBook.refreshCache()
    }
}
