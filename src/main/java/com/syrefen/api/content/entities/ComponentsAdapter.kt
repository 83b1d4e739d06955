/*
 * Converts a JSON array of event components to and from typed EventComponent subclasses using a
 * "type" discriminator field. Reading looks up each object's type name in a fixed name-to-class
 * map and lets Gson fill that class. Writing uses the inverted map to stamp the name back onto
 * each object. Both directions drop entries they cannot match instead of failing the whole list.
 */
package com.syrefen.api.content.entities

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import kotlin.reflect.KClass

class ComponentsAdapter :
    JsonDeserializer<List<EventComponent>>,
    JsonSerializer<List<EventComponent>> {

    /**
     * Returns null for a missing or non-array element. Otherwise it skips non-objects, entries
     * with a missing, non-primitive or empty type, unknown names, and entries Gson fails to parse.
     * For example, [{"type":"Chat"},{"type":"Foo"},5] yields a single ChatComponent.
     */
    override fun deserialize(element: JsonElement?, typeOfT: Type, context: JsonDeserializationContext) =
        if (element == null || !element.isJsonArray) null else element
            .asJsonArray
            .mapNotNull { it.takeIf(JsonElement::isJsonObject) }
            .mapNotNull { item ->
                item
                    .asJsonObject[TYPE]
                    ?.takeIf(JsonElement::isJsonPrimitive)
                    ?.asJsonPrimitive
                    ?.asString
                    ?.takeIf(String::isNotEmpty)
                    ?.let(componentsMap::get)
                    ?.let {
                        try {
                            context.deserialize<EventComponent>(item, it.java)
                        } catch (ex: JsonParseException) {
                            null
                        }
                    }
            }

    /**
     * A null list yields null rather than an empty array, and components whose class is not in
     * typesMap are left out.
     */
    override fun serialize(list: List<EventComponent>?, typeOfSrc: Type, context: JsonSerializationContext) =
        list?.mapNotNull { component ->
            typesMap[component::class]?.let { type ->
                context.serialize(component).asJsonObject.apply {
                    // The discriminator is added after Gson serializes the fields, so deserialize
                    // can read the output back.
                    addProperty(TYPE, type)
                }
            }
        }?.fold(JsonArray()) { array, o ->
            array.apply { add(o) }
        }

    companion object {
        private const val TYPE = "type"

        private val componentsMap = mapOf<String, KClass<out EventComponent>>(
            "Schedule" to ScheduleComponent::class,
            "Speakers" to SpeakersComponent::class,
            "Attendees" to AttendeesComponent::class,
            "WebView" to WebViewComponent::class,
            "Profile" to ProfileComponent::class,
            "ProfileQR" to ProfileQrComponent::class,
            "RN" to ReactNativeComponent::class,
            "Chat" to ChatComponent::class,
            "Meetings" to MeetingsComponent::class,
            "Administration" to AdministrationComponent::class,
            "Map" to MapComponent::class,
            "ZoomMeeting" to ZoomMeetingComponent::class,
            "MyTeam" to MyTeamComponent::class
        )

        /**
         * Inverts componentsMap, which stays one-to-one only while each class appears under a
         * single name.
         */
        private val typesMap = componentsMap
            .entries
            .map {
                it.value to it.key
            }
            .toMap()
    }
}
