/*
 * Turns callback-style RPC replies into one awaitable result. Subclasses build the request frame
 * and supply parseResult. onSuccess and onError complete the shared deferred, which callers await
 * for either the parsed value or a GarneVanException.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlinx.coroutines.CompletableDeferred
import garnevan.api.GarneVanApiException
import garnevan.api.GarneVanException
import garnevan.api.websocket.parseError

abstract class DeferredRequest<T> : RpcCallback {

    val deferred = CompletableDeferred<T>()

    override fun onSuccess(response: JsonObject?) {
        if (response == null) {
            deferred.completeExceptionally(GarneVanException("Response is null"))
            return
        }

        // An "error" member wins over any "result" member, and its parsed form is wrapped in
        // GarneVanApiException.
        if (response.has("error")) {
            deferred.completeExceptionally(GarneVanApiException(response.get("error").parseError()))
        } else {
            // A missing "result" is replaced by an empty object, so parseResult never receives
            // null.
            val result = response["result"] ?: JsonObject()
            deferred.complete(parseResult(result))
        }
    }

    override fun onError(throwable: Throwable) {
        deferred.completeExceptionally(GarneVanException(throwable))
    }

    protected abstract fun parseResult(result: JsonElement): T
}
