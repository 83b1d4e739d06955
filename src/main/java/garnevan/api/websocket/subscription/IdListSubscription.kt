/*
 * Collects the "_id" strings from a JSON array of objects and publishes them as one list.
 */
package garnevan.api.websocket.subscription

import com.google.gson.JsonElement

class IdListSubscription : BaseSubscription<List<String>>() {

    override fun parseElement(element: JsonElement?) {
        // A missing or non-array payload publishes nothing.
        val array = element
            ?.takeIf { it.isJsonArray }
            ?.asJsonArray ?: return

        val ids = mutableListOf<String>()
        for (entry in array) {
            // Entries that are not objects, or that lack a primitive "_id", are skipped. An array
            // with no usable ids still publishes an empty list.
            val id = entry
                ?.takeIf { it.isJsonObject }
                ?.asJsonObject
                ?.get("_id")
                ?.takeIf { it.isJsonPrimitive }
                ?.asString
            if (id != null) {
                ids.add(id)
            }
        }
        channel.trySend(ids)
    }
}
