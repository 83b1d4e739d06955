/*
 * Requests the users of one room and turns the reply's "records" array into User2 objects.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.auth.model.User2
import garnevan.api.websocket.parseUser

class GetUsersOfRoomRequest(
    private val roomId: String
) : DeferredRequest<List<User2>>() {

    override fun buildRequest(id: String) = jsonRPCRequest(
        method = "getUsersOfRoom",
        id = id,
        params = jsonArray {
            add(roomId)
            add(true)
        }
    ).toString()

    override fun parseResult(result: JsonElement): List<User2> {
        // The list is empty when the result is not an object or when "records" is missing or not
        // an array; records that parseUser maps to null are dropped.
        return (result as? JsonObject)?.get("records")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.mapNotNull { it.parseUser() }
            ?: emptyList()
    }
}
