package com.syrefen.api.common

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive

/**
 * The member as a primitive; null when it is absent, JSON null, an object or an array.
 */
fun JsonObject.getPrimitiveOrNull(name: String): JsonPrimitive? =
    get(name)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive

/**
 * The member as a primitive; throws JsonParseException when it is not one.
 */
fun JsonObject.getRequiredPrimitive(name: String): JsonPrimitive =
    getPrimitiveOrNull(name) ?: throw JsonParseException("Required primitive \"$name\" is missing")
