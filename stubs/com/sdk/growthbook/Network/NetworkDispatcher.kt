// Stand-in for the GrowthBook Kotlin SDK's network interface (com.sdk.growthbook.Network.NetworkDispatcher),
// written from the app's AndroidFeatureABTest and the SDK class kept in the tree, GBSDKBuilderJAVA,
// which pass a dispatcher to the SDK builders. The SDK uses it to GET the features JSON.
package com.sdk.growthbook.Network

interface NetworkDispatcher {
    /**
     * GETs url and calls exactly one of onSuccess (with the response body, for a 2xx status) or
     * onError, possibly on another thread.
     */
    fun get(url: String, onSuccess: (String) -> Unit, onError: (Throwable) -> Unit)
}
