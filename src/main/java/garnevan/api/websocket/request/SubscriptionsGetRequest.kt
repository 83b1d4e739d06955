/*
 * Fetches the room subscriptions changed since a given time. It splits the reply into updated
 * rooms and removal records and returns both, together with the requested time, as a RoomsUpdate.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonElement
import java.util.Date
import app.auth.model.RoomsUpdate
import garnevan.api.GarneVanException
import garnevan.api.websocket.parseRoom
import garnevan.api.websocket.parseRoomDeletion
import garnevan.api.websocket.asArrayOrNull
import garnevan.api.websocket.asObjectOrNull

class SubscriptionsGetRequest(
    private val since: Date?
) : DeferredRequest<RoomsUpdate>() {

    override fun buildRequest(id: String) = jsonRPCRequest(
            method = "subscriptions/get",
            id = id,
            params = jsonArray {
                add(jsonObject {
                    // The time goes out as {"$date": milliseconds since the epoch}; a null since
                    // is sent as 0.
                    addProperty("\$date", since?.time ?: 0)
                })
            }
    ).toString()

    override fun parseResult(result: JsonElement): RoomsUpdate {
        // A result that is not a JSON object throws, so both lists below can be read from named
        // members.
        val data = result.asObjectOrNull()
                ?: throw GarneVanException("Unexpected response: array expected")

        // When asArrayOrNull gives null the list is empty; entries that parseRoom cannot read are
        // dropped.
        val update = data.get("update")
                .asArrayOrNull()
                ?.mapNotNull { it.parseRoom() }
                ?: emptyList()

        // Removals get the same handling: absent means empty, and unparseable entries are skipped.
        val remove = data.get("remove")
                .asArrayOrNull()
                ?.mapNotNull { it.parseRoomDeletion() }
                ?: emptyList()

        // The returned since is the value passed in, null included, not a time read from the
        // reply.
        return RoomsUpdate(since, update, remove)
    }
}
