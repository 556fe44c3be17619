// Stand-in for Amplify's Hub (com.amplifyframework.hub: HubChannel, HubEvent, the subscriber and
// the category behind Amplify.Hub), written from the app's AuthenticatorClient, which subscribes
// to HubChannel.AUTH and reads each event's name.
//
// Events are delivered synchronously, on the publishing thread, to the subscribers in the order
// they subscribed; a subscriber that throws is logged and skipped. Tests can publish an event
// themselves: Amplify.Hub.publish(HubChannel.AUTH, HubEvent.create(AuthChannelEventName.SESSION_EXPIRED)).
package com.amplifyframework.hub

import java.util.concurrent.CopyOnWriteArrayList

enum class HubChannel {
    AUTH
}

/** An event on a channel; name is an enum constant's name, e.g. "SIGNED_IN". */
class HubEvent(val name: String) {
    override fun toString(): String = "HubEvent($name)"

    companion object {
        @JvmStatic
        fun create(eventName: Enum<*>): HubEvent = HubEvent(eventName.name)
    }
}

fun interface HubSubscriber {
    fun onEvent(event: HubEvent)
}

class HubCategory internal constructor() {
    private class Subscription(val channel: HubChannel, val subscriber: HubSubscriber)

    private val subscriptions = CopyOnWriteArrayList<Subscription>()

    fun subscribe(channel: HubChannel, subscriber: HubSubscriber) {
        subscriptions.add(Subscription(channel, subscriber))
    }

    fun publish(channel: HubChannel, event: HubEvent) {
        for (s in subscriptions) {
            if (s.channel != channel) continue
            try {
                s.subscriber.onEvent(event)
            } catch (e: Exception) {
                println("[amplify stand-in] Hub subscriber failed on ${event.name}: $e")
            }
        }
    }

    internal fun clearSubscribers() {
        subscriptions.clear()
    }
}
