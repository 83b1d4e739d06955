/*
 * Turns a JSON array into a list of messages and publishes that list.
 */
package garnevan.api.websocket.subscription

import com.google.gson.JsonElement
import garnevan.api.websocket.parseMessage
import garnevan.data.Message

class MessageListSubscription : BaseSubscription<List<Message>>() {

    override fun parseElement(element: JsonElement?) {
        // A non-array payload publishes nothing. An array whose entries parseMessage all rejects
        // publishes an empty list.
        val array = element
            ?.takeIf { it.isJsonArray }
            ?.asJsonArray ?: return

        val messages = mutableListOf<Message>()
        for (entry in array) {
            val message = entry.parseMessage()
            if (message != null) {
                messages.add(message)
            }
        }
        channel.trySend(messages)
    }
}
