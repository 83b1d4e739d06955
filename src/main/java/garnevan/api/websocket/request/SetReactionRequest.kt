/*
 * Sends setReaction for one message and finishes without reading anything from the reply.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class SetReactionRequest(private val messageId: String, private val reaction: String) : DeferredRequest<Unit>() {

    override fun buildRequest(id: String): String {
        val json = JsonObject()
        json.addProperty("msg", "method")
        json.addProperty("method", "setReaction")
        json.addProperty("id", id)
        val params = JsonArray()
        // The params go out as reaction first, then the message id, then a fixed true. The first
        // two are in the reverse of the constructor's order.
        params.add(reaction)
        params.add(messageId)
        params.add(true)
        json.add("params", params)
        return json.toString()
    }

    override fun parseResult(result: JsonElement) {}

}
