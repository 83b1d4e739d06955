/*
 * Tracks pending subscription requests and the handlers that receive event data for each
 * collection and event-name pair. Requests are registered by id through addRequest. A response
 * with a 'subs' array resolves the listed ids with onSuccess, while completeRequest fails the one
 * named by 'id'. dispatchEvent routes incoming events to the handler stored under
 * Subscription(collection, eventName). Callers place those handlers into the map obtained through
 * getSubscriptionHandlers.
 */
package garnevan.api.websocket

import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import garnevan.api.GarneVanException
import garnevan.api.websocket.request.RpcCallback
import garnevan.api.websocket.request.SubscriptionRequest
import garnevan.api.websocket.subscription.BaseSubscription
import garnevan.api.websocket.subscription.Subscription

internal class SubscriptionManager {
    private val subscriptionRequests = ConcurrentHashMap<String, RpcCallback>()
    private val requestsById = ConcurrentHashMap<String, RpcCallback>()
    private val subscriptionHandlers = ConcurrentHashMap<Subscription, BaseSubscription<*>>()

    /**
     * Every pending subscription gets the failure wrapped in GarneVanException, and then the map
     * is emptied so none is notified twice.
     */
    fun failAll(throwable: Throwable) {
        subscriptionRequests.forEach { (_, request) ->
            request.onError(GarneVanException(throwable))
        }
        subscriptionRequests.clear()
    }

    /**
     * An event without a string collection, without a string fields.eventName, or with no
     * registered handler is dropped without notice. For example, collection 'stream-room-messages'
     * with eventName equal to a room id selects that room's handler. The handler receives
     * fields.args, which is null when args is absent.
     */
    fun dispatchEvent(response: JsonObject) {
        val collection = response["collection"]
                ?.takeIf { it.isJsonPrimitive }
                ?.asString
        val fields = response["fields"]
                ?.takeIf { it.isJsonObject }
                ?.asJsonObject
        val eventName = fields?.get("eventName")
                ?.takeIf { it.isJsonPrimitive }
                ?.asString
        if (collection != null && eventName != null) {
            val key = Subscription(collection, eventName)
            subscriptionHandlers[key]?.parseElement(fields?.get("args"))
        }
    }

    /**
     * Each string id in 'subs' that has a pending request is removed and resolved. Ids with no
     * pending request and entries that are not strings are skipped.
     */
    fun processSubscription(response: JsonObject) {
        val element = response["subs"]
        if (element != null && element.isJsonArray) {
            element.asJsonArray.asSequence()
                    .filter { it.isJsonPrimitive }
                    .map { it.asString }
                    .forEach { subscriptionId ->
                        val request = subscriptionRequests.remove(subscriptionId)
                        request?.onSuccess()
                    }
        }
    }

    /**
     * Only the pending subscription with this id is failed, and a response without a string id
     * does nothing. Because the entry is removed first, a later 'subs' list naming the same id
     * cannot also resolve it.
     */
    fun completeRequest(response: JsonObject) {
        val id = response["id"]
                ?.takeIf { it.isJsonPrimitive }
                ?.asString
        if (id != null) {
            val request = subscriptionRequests.remove(id)
            request?.onError(GarneVanException("No subscription $id"))
        }
    }

    companion object {
        /**
         * Returns the live handler map itself, so a caller's getOrPut on it registers a handler
         * that dispatchEvent will then find.
         */
        @JvmStatic
        fun getSubscriptionHandlers(manager: SubscriptionManager): ConcurrentHashMap<Subscription, BaseSubscription<*>> {
            return manager.subscriptionHandlers
        }
    }

    /**
     * The entry stays until a 'subs' list, completeRequest for this id, or failAll removes it.
     */
    fun addRequest(id: String, request: SubscriptionRequest) {
        subscriptionRequests[id] = request
    }
}
