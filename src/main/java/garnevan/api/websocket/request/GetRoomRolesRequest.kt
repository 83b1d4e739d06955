/*
 * Asks for the role assignments in one room and collects them as a list of UserRoles.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import garnevan.api.websocket.parseUserRoles
import garnevan.data.UserRoles

class GetRoomRolesRequest(private val roomId: String) : DeferredRequest<List<UserRoles>>() {

    override fun buildRequest(id: String): String {
        val json = JsonObject()
        json.addProperty("msg", "method")
        json.addProperty("method", "getRoomRoles")
        json.addProperty("id", id)
        val params = JsonArray()
        params.add(roomId)
        json.add("params", params)
        return json.toString()
    }

    override fun parseResult(result: JsonElement): List<UserRoles> {
        // A reply that is not an array gives an empty list rather than an error. Inside an array,
        // entries that parseUserRoles cannot read are skipped, so the list may be shorter than the
        // reply.
        if (!result.isJsonArray) {
            return emptyList()
        }
        val roomRoles = mutableListOf<UserRoles>()
        for (roomRolesJson in result.asJsonArray) {
            roomRolesJson.parseUserRoles()?.let {
                roomRoles.add(it)
            }
        }
        return roomRoles
    }

}
