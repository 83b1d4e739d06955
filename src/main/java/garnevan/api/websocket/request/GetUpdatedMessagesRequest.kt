/*
 * Asks for the changes to one room's messages since a given time and returns them as a
 * MessagesUpdate of updated messages and deletions. The request carries the room id followed by
 * one conditions object. The "updated" and "deleted" arrays of the reply object are then parsed
 * entry by entry.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Date
import app.auth.model.MessagesUpdate
import app.auth.model.RemovedMessage
import garnevan.api.GarneVanException
import garnevan.api.websocket.parseMessage
import garnevan.api.websocket.parseMessageDeletion
import garnevan.data.Message

class GetUpdatedMessagesRequest(private val roomId: String,
                                private val lastUpdate: Date,
                                private val latestDate: Date?,
                                private val oldestDate: Date?,
                                private val inclusive: Boolean?,
                                private val count: Int?,
                                private val unreads: Boolean?
) : DeferredRequest<MessagesUpdate>() {

    override fun buildRequest(id: String): String {
        val json = JsonObject()
        json.addProperty("msg", "method")
        json.addProperty("method", "messages/get")
        json.addProperty("id", id)
        val params = JsonArray()
        params.add(roomId)
        val conditions = JsonObject()
        val lastUpdateJson = JsonObject()
        // Dates are sent as {"$date": milliseconds since the epoch}. The backslash only escapes
        // the Kotlin string template, so the key is literally $date. For example, a lastUpdate of
        // Date(1500) becomes "lastUpdate":{"$date":1500}.
        lastUpdateJson.addProperty("\$date", lastUpdate.time)
        conditions.add("lastUpdate", lastUpdateJson)
        // lastUpdate is always sent. Each optional condition from here on is added only when it is
        // non-null, so a null leaves the key out instead of sending JSON null.
        if (latestDate != null) {
            val latestDateJson = JsonObject()
            latestDateJson.addProperty("\$date", latestDate.time)
            conditions.add("latestDate", latestDateJson)
        }
        if (oldestDate != null) {
            val oldestDateJson = JsonObject()
            oldestDateJson.addProperty("\$date", oldestDate.time)
            conditions.add("oldestDate", oldestDateJson)
        }
        if (inclusive != null) conditions.addProperty("inclusive", inclusive)
        if (count != null) conditions.addProperty("count", count)
        if (unreads != null) conditions.addProperty("unreads", unreads)
        params.add(conditions)
        json.add("params", params)
        return json.toString()
    }

    override fun parseResult(result: JsonElement): MessagesUpdate {
        var update: MessagesUpdate? = null
        if (result.isJsonObject) {
            val obj = result.asJsonObject
            val updatedJson = obj["updated"]
            val messages = mutableListOf<Message>()
            // A missing or non-array list yields an empty list, and entries that parseMessage
            // cannot read are dropped. An object with neither key therefore still gives an empty
            // update.
            if (updatedJson != null && updatedJson.isJsonArray) {
                for (messageJson in updatedJson.asJsonArray) {
                    val message = messageJson.parseMessage()
                    if (message != null) {
                        messages.add(message)
                    }
                }
            }
            val deletedJson = obj["deleted"]
            val deletions = mutableListOf<RemovedMessage>()
            if (deletedJson != null && deletedJson.isJsonArray) {
                for (deletionJson in deletedJson.asJsonArray) {
                    val deletion = deletionJson.parseMessageDeletion()
                    if (deletion != null) {
                        deletions.add(deletion)
                    }
                }
            }
            update = MessagesUpdate(messages, deletions)
        }
        // Only a reply that is not a JSON object reaches this exception.
        return update ?: throw GarneVanException("Unexpected response: updated messages are missing")
    }

}
