/*
 * Sends readMessages for one room; the reply matters only for success or failure, and its result
 * is ignored.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonElement

class ReadMessagesRequest(
        private val roomId: String
) : DeferredRequest<Unit>() {

    override fun buildRequest(id: String) = jsonRPCRequest(
            method = "readMessages",
            id = id,
            params = jsonArray {
                add(roomId)
            }
    ).toString()

    override fun parseResult(result: JsonElement) {
        onResult(result)
    }

    /**
     * Subclasses may override this to inspect the raw result; by default nothing happens and
     * deferred completes with Unit.
     */
    protected open fun onResult(result: JsonElement) {
        // The result carries nothing needed here.
    }
}
