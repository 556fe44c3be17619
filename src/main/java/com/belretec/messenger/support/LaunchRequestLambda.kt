/*
 * Starts the host fragment's launcher with a request id, and does nothing when the id is empty.
 */
package com.belretec.messenger.support

class LaunchRequestLambda(
    private val host: ChatFragment,
) : (String) -> Unit {

    override fun invoke(requestId: String) {
        if (requestId.isNotEmpty()) {
            host.run {
                launcher.launch(requestId)
            }
        }
    }
}
