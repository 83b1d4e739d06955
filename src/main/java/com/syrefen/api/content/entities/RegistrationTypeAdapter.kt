/*
 * Converts a JSON array of RegistrationType values to and from an EnumSet, and passes each element
 * to Gson's default enum adapter. Reading turns JSON null into null, an array into the set of its
 * non-null items, and any other token into an empty set. Writing emits null or an array.
 */
package com.syrefen.api.content.entities

import com.syrefen.api.content.entities.ProfileComponent.RegistrationType
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.util.EnumSet

class RegistrationTypeAdapter : TypeAdapter<EnumSet<RegistrationType>>() {

    private val adapter = Gson().getAdapter(RegistrationType::class.java)

    override fun read(reader: JsonReader): EnumSet<RegistrationType>? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray()

            val items = arrayListOf<RegistrationType>()
            while (reader.hasNext()) {
                val item = adapter.read(reader)
                if (item != null) {
                    items.add(item)
                }
            }
            reader.endArray()

            // EnumSet.copyOf throws on an empty collection that is not an EnumSet, so an empty
            // array goes to noneOf instead. A repeated value collapses to one element.
            if (items.isNotEmpty()) {
                return EnumSet.copyOf(items)
            }
        }

        return EnumSet.noneOf(RegistrationType::class.java)
    }

    override fun write(writer: JsonWriter, set: EnumSet<RegistrationType>?) {
        if (set == null) {
            writer.nullValue()
            return
        }

        writer.beginArray()
        // EnumSet iterates in declaration order, so the written order can differ from the order
        // that was read.
        for (item in set) {
            adapter.write(writer, item)
        }
        writer.endArray()
    }
}
