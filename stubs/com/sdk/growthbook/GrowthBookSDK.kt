// Stand-in for the GrowthBook Kotlin SDK's client (com.sdk.growthbook.GrowthBookSDK), written from
// the app's AndroidFeatureABTest (feature(key).on, setAttributes, refreshCache) and the tree's
// GBSDKBuilderJAVA (constructor with context, network, networkDispatcher, fetchedFeatures).
//
// Features come from a GET of <hostURL>api/features/<apiKey> ("/" added after hostURL when it has
// none), shaped {"features": {"<key>": {"defaultValue": <json>, "rules": [<rule>, ...]}}}. The fetch
// runs through the network dispatcher (DefaultGBNetworkClient: a background thread); until it
// answers, and when it fails, the features are empty (or the fetchedFeatures given) and every
// feature is off. Nothing here throws at construction.
//
// Evaluation of feature(key), kept small: the first rule that applies gives the value, else
// defaultValue. A rule applies when its optional "condition" (an object {attribute: value}) matches
// the attributes by equality (numbers compared as numbers), and then
// - with "force": its value;
// - with "variations" (an experiment): a variation chosen by hashing the user's hash attribute
//   ("hashAttribute", default "id"; no value -> rule skipped) with the experiment key ("key", else
//   the feature key) into [0, 1) and walking "weights" (default equal); a forced variation in the
//   context wins; no experiment runs when the context is disabled, nor in qaMode unless forced.
//   Each assignment is reported to the context's trackingCallback.
// A value is on when truthy: not null, false, 0 or "".
// encryptionKey is kept but unused: only plain "features" are read.
package com.sdk.growthbook

import com.sdk.growthbook.Network.NetworkDispatcher
import com.sdk.growthbook.model.GBContext
import com.sdk.growthbook.model.GBExperiment
import com.sdk.growthbook.model.GBExperimentResult
import com.sdk.growthbook.model.GBFeature
import com.sdk.growthbook.model.GBFeatureResult
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/**
 * network, when given, is the dispatcher used instead of networkDispatcher. fetchedFeatures, when
 * given, are the features to start with and no fetch is made until refreshCache().
 */
class GrowthBookSDK(
    private val context: GBContext,
    network: NetworkDispatcher?,
    networkDispatcher: NetworkDispatcher,
    fetchedFeatures: Map<String, GBFeature>?
) {
    private val dispatcher: NetworkDispatcher = network ?: networkDispatcher

    @Volatile
    private var features: Map<String, GBFeature> = fetchedFeatures ?: emptyMap()

    init {
        if (fetchedFeatures == null) refreshCache()
    }

    /** Evaluates the feature against the current attributes (see the top of this file). */
    fun feature(id: String): GBFeatureResult {
        val feature = features[id] ?: return GBFeatureResult(null)
        for (rule in feature.rules) {
            val condition = rule["condition"]
            if (condition != null && !matches(condition)) continue
            // A force rule here always applies once its condition matches; the GrowthBook SDK also
            // honours a "coverage" on force rules, applying the forced value to only that share of
            // users.
            if (rule.containsKey("force")) return GBFeatureResult(rule["force"])
            val variations = rule["variations"] as? List<*> ?: continue
            val assigned = runExperiment(id, rule, variations) ?: continue
            return GBFeatureResult(assigned.value)
        }
        return GBFeatureResult(feature.defaultValue)
    }

    fun setAttributes(attributes: Map<String, Any>) {
        context.attributes = attributes.toMap()
    }

    /** Fetches the features again; they replace the current ones when the fetch succeeds. */
    fun refreshCache() {
        val url = featuresUrl()
        try {
            dispatcher.get(url, { body ->
                try {
                    features = parseFeatures(body)
                } catch (e: Exception) {
                    println("[growthbook stand-in] unreadable features from $url: $e")
                }
            }, { error ->
                println("[growthbook stand-in] features fetch from $url failed: $error")
            })
        } catch (e: Exception) {
            println("[growthbook stand-in] features fetch from $url failed: $e")
        }
    }

    private fun featuresUrl(): String {
        val host = if (context.hostURL.endsWith("/")) context.hostURL else context.hostURL + "/"
        return host + "api/features/" + context.apiKey
    }

    /**
     * Only plain equality is checked, so an operator key such as "$in", "$gt" or "$or" is looked
     * up as an attribute name and such a condition almost never matches, unlike the GrowthBook
     * SDK, which evaluates these operators.
     */
    private fun matches(condition: Any): Boolean {
        val wanted = condition as? Map<*, *> ?: return false
        val attributes = context.attributes
        return wanted.all { (name, value) -> sameValue(attributes[name.toString()], value) }
    }

    private fun sameValue(a: Any?, b: Any?): Boolean =
        if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

    private fun runExperiment(featureKey: String, rule: Map<String, Any?>, variations: List<*>): GBExperimentResult? {
        // A single variation is enough here, whereas the GrowthBook SDK runs no experiment with
        // fewer than two. The rule's "coverage" is also ignored, so every hashed user gets a
        // variation, where the SDK leaves users outside the coverage out of the experiment.
        if (!context.enabled || variations.isEmpty()) return null
        val experimentKey = rule["key"] as? String ?: featureKey
        val forced = context.forcedVariations[experimentKey]
        val variationId: Int = if (forced != null && forced in variations.indices) {
            forced
        } else {
            if (context.qaMode) return null
            val hashAttribute = rule["hashAttribute"] as? String ?: "id"
            val hashValue = context.attributes[hashAttribute]?.toString()
            if (hashValue.isNullOrEmpty()) return null
            pickVariation(bucket(hashValue + experimentKey), rule["weights"] as? List<*>, variations.size) ?: return null
        }
        val experiment = GBExperiment(experimentKey, variations.toList())
        val result = GBExperimentResult(variationId, variations[variationId])
        try {
            context.trackingCallback(experiment, result)
        } catch (e: Exception) {
            println("[growthbook stand-in] tracking callback failed for $experimentKey: $e")
        }
        return result
    }

    /** A number in [0, 1) from the FNV-1a 32-bit hash of text. */
    private fun bucket(text: String): Double {
        var hash = 0x811C9DC5.toInt()
        for (byte in text.toByteArray(Charsets.UTF_8)) {
            hash = hash xor (byte.toInt() and 0xFF)
            hash *= 0x01000193
        }
        return (hash.toLong() and 0xFFFFFFFFL) % 1000 / 1000.0
    }

    /** The variation whose weight range holds n; null when the weights don't reach n. */
    private fun pickVariation(n: Double, weights: List<*>?, count: Int): Int? {
        val w = weights?.takeIf { it.size == count }?.map { (it as? Number)?.toDouble() ?: 0.0 }
            ?: List(count) { 1.0 / count }
        var upTo = 0.0
        for (i in 0 until count) {
            upTo += w[i]
            if (n < upTo) return i
        }
        return null
    }

    private fun parseFeatures(body: String): Map<String, GBFeature> {
        val root = Json.parseToJsonElement(body) as? JsonObject ?: return emptyMap()
        val served = root["features"] as? JsonObject ?: return emptyMap()
        return served.mapValues { (_, element) ->
            val feature = element as? JsonObject ?: JsonObject(emptyMap())
            val rules = (feature["rules"] as? JsonArray).orEmpty().mapNotNull { rule ->
                @Suppress("UNCHECKED_CAST")
                (rule as? JsonObject)?.let { plain(it) as Map<String, Any?> }
            }
            GBFeature(defaultValue = feature["defaultValue"]?.let { plain(it) }, rules = rules)
        }
    }

    private fun plain(element: JsonElement): Any? = when (element) {
        is JsonNull -> null
        is JsonPrimitive -> if (element.isString) element.content
            else element.booleanOrNull ?: element.longOrNull ?: element.doubleOrNull ?: element.content
        is JsonArray -> element.map { plain(it) }
        is JsonObject -> element.mapValues { plain(it.value) }
    }
}
