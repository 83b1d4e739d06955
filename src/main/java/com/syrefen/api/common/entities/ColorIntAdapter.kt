/*
 * Converts API colours between JSON and ARGB ints, treating up to six hex digits as opaque RGB.
 */
package com.syrefen.api.common.entities

import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Colours of the API as ARGB ints: "#RRGGBB" (opaque) or "#AARRGGBB", the "#" optional; a plain
 * number is taken as it is. Written as "#AARRGGBB".
 */
class ColorIntAdapter : TypeAdapter<Int?>() {

    override fun read(reader: JsonReader): Int? {
        // A JSON number is read as a long and cut to its low 32 bits.
        if (reader.peek() == JsonToken.NUMBER) return reader.nextLong().toInt()
        val text = reader.nextString().trim().removePrefix("#").takeIf { it.isNotEmpty() } ?: return null
        val value = text.toLongOrNull(16)
        return when {
            value == null -> throw JsonParseException("Unparseable color: $text")
            // "#FF0000" has six digits, so the alpha byte is OR-ed in to give 0xFFFF0000, while
            // "80FF0000" keeps its own alpha of 0x80.
            text.length <= 6 -> (value or 0xFF000000).toInt()
            else -> value.toInt()
        }
    }

    override fun write(writer: JsonWriter, value: Int?) {
        // %08X prints the int's two's-complement bits, so opaque red is written as "#FFFF0000";
        // null is written as JSON null.
        writer.value(value?.let { "#%08X".format(it) })
    }
}
