/*
 * Builds a subscription frame by hand ("msg":"sub") instead of through jsonRPCRequest, naming the
 * subscription's stream and passing its event. Completion only signals that the server answered:
 * deferred gets Unit on success and a GarneVanException on error.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonObject
import kotlinx.coroutines.CompletableDeferred
import garnevan.api.GarneVanException
import garnevan.api.websocket.subscription.Subscription

class SubscriptionRequest(
    private val subscription: Subscription
) : RpcCallback {

    val deferred = CompletableDeferred<Unit>()

    override fun buildRequest(id: String): String {
        val name = subscription.stream
        return JsonObject().also {
            it.addProperty("msg", "sub")
            it.addProperty("name", name)
            it.addProperty("id", id)
            it.add("params", jsonArray {
                add(subscription.event)
                add(false)
            })
        }.toString()
    }

    override fun onSuccess(response: JsonObject?) {
        // The response content is not examined, so even a null or unusual reply counts as success.
        deferred.complete(Unit)
    }

    override fun onError(throwable: Throwable) {
        deferred.completeExceptionally(GarneVanException(throwable))
    }
}
