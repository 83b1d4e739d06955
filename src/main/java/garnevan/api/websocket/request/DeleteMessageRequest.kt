/*
 * Sends deleteMessage with the message id wrapped as {"_id": id}, which is the only element of the
 * params array.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class DeleteMessageRequest(private val messageId: String) : DeferredRequest<Unit>() {

    override fun buildRequest(id: String): String {
        val json = JsonObject()
        json.addProperty("msg", "method")
        json.addProperty("method", "deleteMessage")
        json.addProperty("id", id)
        val message = JsonObject()
        message.addProperty("_id", messageId)
        val params = JsonArray()
        params.add(message)
        json.add("params", params)
        return json.toString()
    }

    /**
     * Nothing is read from the reply, so any result that reaches here completes the request as
     * Unit.
     */
    override fun parseResult(result: JsonElement) {}

}
