/*
 * Builds the createDirectMessage call for one username and turns the reply into the id of the
 * resulting room. A reply that yields no id fails with a GarneVanException.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import garnevan.api.GarneVanException

class CreateDirectMessageRequest(private val username: String) : DeferredRequest<String>() {

    override fun buildRequest(id: String): String {
        val json = JsonObject()
        json.addProperty("msg", "method")
        json.addProperty("method", "createDirectMessage")
        json.addProperty("id", id)
        val params = JsonArray()
        params.add(username)
        json.add("params", params)
        return json.toString()
    }

    override fun parseResult(result: JsonElement): String {
        var roomId: String? = null
        if (result.isJsonObject) {
            val id = result.asJsonObject["rid"]
            // Any primitive counts, so a numeric rid comes back as its string form. A missing key,
            // JSON null, object or array leaves roomId null and leads to the exception.
            if (id != null && id.isJsonPrimitive) {
                roomId = id.asString
            }
        }
        return roomId ?: throw GarneVanException("Unexpected response: roomId is missing")
    }

}
