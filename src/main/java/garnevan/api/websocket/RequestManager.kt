/*
 * Keeps pending RPC callbacks in a concurrent map keyed by request id, completing one by id when
 * its response arrives or failing every pending one at once.
 */
package garnevan.api.websocket

import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import garnevan.api.websocket.request.RpcCallback

internal class RequestManager {
    private val requests = ConcurrentHashMap<String, RpcCallback>()

    fun addRequest(id: String, request: RpcCallback) {
        requests[id] = request
    }

    fun failAll(throwable: Throwable) {
        requests.forEach { (_, request) -> request.onError(throwable) }
        requests.clear()
    }

    fun completeRequest(id: String, response: JsonObject) {
        // The entry is removed before the callback runs, so a repeated response for the same id is
        // ignored; if onSuccess throws, the same callback receives onError instead.
        val request = requests.remove(id)
        if (request != null) {
            try {
                request.onSuccess(response)
            } catch (th: Throwable) {
                request.onError(th)
            }
        }
    }
}
