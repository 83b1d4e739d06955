/*
 * Contract for a request: it builds its frame from a call id, then receives success or error.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonObject

interface RpcCallback {
    fun buildRequest(id: String): String
    fun onSuccess(response: JsonObject? = null)
    fun onError(throwable: Throwable)
}
