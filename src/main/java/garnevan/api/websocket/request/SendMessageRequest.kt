/*
 * Sends a chat message to a room and completes with the Message parsed from the server's reply;
 * the caller supplies the message id itself.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonElement
import garnevan.api.GarneVanException
import garnevan.api.websocket.parseMessage
import garnevan.data.Message

class SendMessageRequest(
        private val messageId: String,
        private val roomId: String,
        private val message: String
) : DeferredRequest<Message>() {

    override fun buildRequest(id: String) = jsonRPCRequest(
            method = "sendMessage",
            id = id,
            params = jsonArray {
                add(jsonObject {
                    // Keys follow the server's field names: "_id" is the message id, "rid" the
                    // room id and "msg" the text.
                    addProperty("_id", messageId)
                    addProperty("rid", roomId)
                    addProperty("msg", message)
                })
            }
    ).toString()

    override fun parseResult(result: JsonElement): Message {
        // A result that parseMessage cannot read throws instead of completing with nothing.
        return result.parseMessage()
                ?: throw GarneVanException("Unexpected response: message is missing")
    }
}
