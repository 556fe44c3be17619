// Stand-in for the GrowthBook Kotlin SDK's model classes (com.sdk.growthbook.model: GBContext,
// GBFeature, GBExperiment, GBExperimentResult, GBFeatureResult), written from the app's
// AndroidFeatureABTest (reads experiment.key and result.variationId in its tracking callback,
// feature(key).on) and from GBSDKBuilderJAVA (builds GBContext with named arguments; passes a
// Map<String, GBFeature>).
//
// JSON values are held as plain Kotlin values: null, Boolean, String, Long or Double, List, Map.
package com.sdk.growthbook.model

/** What the SDK evaluates with; attributes is replaced by GrowthBookSDK.setAttributes. */
class GBContext(
    val apiKey: String,
    val enabled: Boolean,
    attributes: Map<String, Any>,
    val hostURL: String,
    val qaMode: Boolean,
    val forcedVariations: Map<String, Int>,
    val trackingCallback: (GBExperiment, GBExperimentResult) -> Unit,
    val encryptionKey: String?
) {
    @Volatile
    var attributes: Map<String, Any> = attributes
}

/**
 * A feature as served: its default value and its rules, each rule the JSON object as a map
 * (see GrowthBookSDK for the keys read: condition, force, variations, weights, key, hashAttribute).
 */
data class GBFeature(
    val defaultValue: Any? = null,
    val rules: List<Map<String, Any?>> = emptyList()
)

/** An experiment run by a feature rule; key names it (the rule's "key", else the feature's key). */
data class GBExperiment(val key: String, val variations: List<Any?>)

/** The variation a user was assigned in an experiment: its index and value. */
data class GBExperimentResult(val variationId: Int, val value: Any?)

/** A feature's value for the current attributes; on when the value is truthy. */
class GBFeatureResult(val value: Any?) {
    val on: Boolean
        get() = when (value) {
            null -> false
            is Boolean -> value
            is Number -> value.toDouble() != 0.0
            is String -> value.isNotEmpty()
            else -> true
        }

    override fun toString(): String = "GBFeatureResult(value=$value, on=$on)"
}
