/*
 * Requests the server's public settings, optionally only those changed since a date. The reply
 * becomes ServerSettings holding two maps of setting id to value, one for updated settings and one
 * for removed ones.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Date
import app.auth.model.ServerSettings
import garnevan.api.websocket.dateToJson

class GetPublicSettingsRequest(private val since: Date?) : DeferredRequest<ServerSettings>() {

    override fun buildRequest(id: String): String {
        val json = JsonObject()
        json.addProperty("msg", "method")
        json.addProperty("method", "public-settings/get")
        json.addProperty("id", id)
        // When dateToJson gives null, the params key is left out entirely rather than sent as an
        // empty array.
        dateToJson(since)?.let {
            val params = JsonArray()
            params.add(it)
            json.add("params", params)
        }
        return json.toString()
    }

    override fun parseResult(result: JsonElement): ServerSettings {
        // A bare array is read as a full list of updates with nothing removed. An object is read
        // through its "update" and "remove" arrays, and any other shape gives two empty maps.
        return when {
            result.isJsonArray -> {
                ServerSettings(parseSettings(result), emptyMap())
            }
            result.isJsonObject -> {
                val obj = result.asJsonObject
                ServerSettings(
                    parseSettings(obj["update"]),
                    parseSettings(obj["remove"])
                )
            }
            else -> null
        } ?: ServerSettings(emptyMap(), emptyMap())
    }

    private fun parseSettings(json: JsonElement?): Map<String, String?> {
        if (json == null || !json.isJsonArray) return emptyMap()
        return json.asJsonArray.mapNotNull { updateJson ->
            if (updateJson == null || !updateJson.isJsonObject) return@mapNotNull null
            val updateObj = updateJson.asJsonObject
            val id = updateObj["_id"].asString
            // A value that is an object, an array or JSON null is kept under its id as null rather
            // than dropped. If an id repeats, toMap keeps the later entry.
            val value = updateObj["value"]?.takeIf {
                it.isJsonPrimitive
            }?.asString
            id to value
        }.toMap()
    }

}
