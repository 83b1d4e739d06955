/*
 * Maps Theme to and from its lowercase JSON name.
 */
package com.syrefen.api.common.entities

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.syrefen.Theme
import java.util.Locale

/**
 * Themes of the API by name, "light" or "dark" in any case; any other name reads as null.
 */
class ThemeAdapter : TypeAdapter<Theme?>() {

    override fun read(reader: JsonReader): Theme? {
        // Locale.US keeps the case change independent of the device language, so "light" always
        // becomes LIGHT.
        val name = reader.nextString().uppercase(Locale.US)
        return Theme.values().firstOrNull { it.name == name }
    }

    override fun write(writer: JsonWriter, value: Theme?) {
        // Null is written as JSON null, and LIGHT as "light".
        writer.value(value?.name?.lowercase(Locale.US))
    }
}
