/*
 * Each reader checks the element's Gson kind before calling the matching getter, because those
 * getters throw on the wrong kind. The leading ?. makes an absent element give null as well.
 */
package garnevan.api.websocket

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Lenient readers for the server's JSON: a missing, JSON null or differently shaped value gives null.
 */
fun JsonElement?.asObjectOrNull(): JsonObject? = this?.takeIf { it.isJsonObject }?.asJsonObject

fun JsonElement?.asArrayOrNull(): JsonArray? = this?.takeIf { it.isJsonArray }?.asJsonArray

/**
 * Any primitive passes the check, so the number 5 reads as "5" and true reads as "true".
 */
fun JsonElement?.asStringOrNull(): String? = this?.takeIf { it.isJsonPrimitive }?.asString

/**
 * A numeric string such as "5" fails the isNumber check and gives null.
 */
fun JsonElement?.asIntOrNull(): Int? = this?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt

fun JsonElement?.asLongOrNull(): Long? = this?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asLong

fun JsonElement?.asBooleanOrNull(): Boolean? = this?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }?.asBoolean
