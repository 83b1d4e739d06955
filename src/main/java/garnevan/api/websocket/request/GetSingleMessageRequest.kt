/*
 * Fetches one message by its id and hands the reply straight to parseMessage.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import garnevan.api.websocket.parseMessage
import garnevan.data.Message

class GetSingleMessageRequest(private val messageId: String) : DeferredRequest<Message?>() {

    override fun buildRequest(id: String): String {
        val json = JsonObject()
        json.addProperty("msg", "method")
        json.addProperty("method", "getSingleMessage")
        json.addProperty("id", id)
        val params = JsonArray()
        params.add(messageId)
        json.add("params", params)
        return json.toString()
    }

    override fun parseResult(result: JsonElement): Message? {
       // An unreadable reply raises no exception here: whatever parseMessage returns, null
       // included, becomes the result.
       return result.parseMessage()
    }

}
