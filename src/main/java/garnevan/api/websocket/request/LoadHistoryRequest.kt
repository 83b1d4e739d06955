/*
 * Loads a page of one room's message history and returns the parsed messages together with the
 * unreadNotLoaded count as a MessagesBatch.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Date
import app.auth.model.MessagesBatch
import garnevan.api.GarneVanException
import garnevan.api.websocket.dateToJson
import garnevan.api.websocket.parseMessage
import garnevan.data.Message

class LoadHistoryRequest(private val roomId: String,
                         private val since: Date?,
                         private val limit: Int,
                         private val until: Date?
) : DeferredRequest<MessagesBatch>() {

    override fun buildRequest(id: String): String {
        val json = JsonObject()
        json.addProperty("msg", "method")
        json.addProperty("method", "loadHistory")
        json.addProperty("id", id)
        val params = JsonArray()
        params.add(roomId)
        // The four params are positional: room id, since, limit, until. When dateToJson gives
        // null, Gson stores a JSON null in that slot, so limit and until keep their positions.
        params.add(dateToJson(since))
        params.add(limit)
        params.add(dateToJson(until))
        json.add("params", params)
        return json.toString()
    }

    override fun parseResult(result: JsonElement): MessagesBatch {
        var history: MessagesBatch? = null
        if (result.isJsonObject) {
            val obj = result.asJsonObject
            val messagesJson = obj["messages"]
            val messages = mutableListOf<Message>()
            // A missing or non-array "messages" value gives an empty list, and entries that
            // parseMessage cannot read are skipped.
            if (messagesJson != null && messagesJson.isJsonArray) {
                for (messageJson in messagesJson.asJsonArray) {
                    val message = messageJson.parseMessage()
                    if (message != null) {
                        messages.add(message)
                    }
                }
            }
            // Read without a null check: a reply object without "unreadNotLoaded" throws from Gson
            // instead of yielding the GarneVanException below.
            val unreadNotLoaded = obj["unreadNotLoaded"].asInt
            history = MessagesBatch(messages, unreadNotLoaded)
        }
        // Only a non-object reply reaches this exception. An object reply that gets past the count
        // read above yields a batch, which may hold no messages.
        return history ?: throw GarneVanException("Unexpected response: messages are missing")
    }

}
