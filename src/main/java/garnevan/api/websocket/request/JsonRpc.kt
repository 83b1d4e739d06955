/*
 * Builds Gson trees for outgoing websocket messages: two small builders apply a block to a fresh
 * JsonArray or JsonObject, and the method-call builder fills four fixed fields through them.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * A DDP method call: {"msg":"method","id":id,"method":method,"params":params}.
 */
fun jsonRPCRequest(method: String, id: String, params: JsonArray): JsonObject = jsonObject {
    addProperty("msg", "method")
    addProperty("id", id)
    addProperty("method", method)
    add("params", params)
}

fun jsonArray(block: JsonArray.() -> Unit): JsonArray = JsonArray().apply(block)

fun jsonObject(block: JsonObject.() -> Unit): JsonObject = JsonObject().apply(block)
