package garnevan.api.websocket.request

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.auth.model.RoomStatus
import garnevan.api.GarneVanException
import garnevan.api.websocket.actionToJson
import garnevan.api.websocket.parseRoomStatusUpdate

/**
 * Sends the "setStatus" method for one user and yields the room status parsed from the reply; a
 * reply with no parsable status becomes a GarneVanException.
 */
class SetRoomStatusRequest(private val username: String, private val action: Action) : DeferredRequest<RoomStatus>() {

    enum class Action {
        ACCEPT, DECLINE
    }

    override fun buildRequest(id: String): String {
        val json = JsonObject()
        json.addProperty("msg", "method")
        json.addProperty("method", "setStatus")
        json.addProperty("id", id)
        // The params array holds a single object with the user and the action, not two positional
        // values.
        val x = JsonObject()
        x.addProperty("user", username)
        x.addProperty("action", action.actionToJson())
        val params = JsonArray()
        params.add(x)
        json.add("params", params)
        return json.toString()
    }

    override fun parseResult(result: JsonElement): RoomStatus {
        return result.parseRoomStatusUpdate() ?: throw GarneVanException("Unexpected response: room status is missing")
    }

}
