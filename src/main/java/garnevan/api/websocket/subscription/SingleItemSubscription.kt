/*
 * Publishes one room change per payload. A payload that parseRoomChange maps to null sends
 * nothing.
 */
package garnevan.api.websocket.subscription

import com.google.gson.JsonElement
import app.auth.model.RoomChange
import garnevan.api.websocket.parseRoomChange

class SingleItemSubscription : BaseSubscription<RoomChange>() {
    override fun parseElement(element: JsonElement?) {
        element.parseRoomChange()?.let { channel.trySend(it) }
    }
}
