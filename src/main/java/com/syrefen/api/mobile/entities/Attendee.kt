/*
 * Attendee profile filled by Gson, with every setter private so only deserialization assigns the
 * properties. Role falls back to ATTENDEE when the server omits it or sends an unrecognised value.
 * Custom fields arrive as JSON objects that ValueDeserializer turns into Text entries for known
 * text-like types and Unknown otherwise. equals, hashCode and toString cover every property, using
 * the raw role rather than its fallback.
 */
package com.syrefen.api.mobile.entities

import com.syrefen.api.common.getPrimitiveOrNull
import com.syrefen.api.common.getRequiredPrimitive
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type

class Attendee {

    @SerializedName("role")
    private var _role: Role? = null

    /**
     * Reads the raw _role, so a missing role reports ATTENDEE; equals still compares the raw
     * value, so an attendee with null role and one with ATTENDEE differ though role matches.
     */
    val role: Role
        get() = _role ?: Role.ATTENDEE

    /**
     * Properties without SerializedName use their backing field names as JSON keys, e.g. id,
     * eventId, isRefused.
     */
    var id: Long = 0
        private set

    var eventId: Long = 0
        private set

    /**
     * lateinit: if deserialization leaves locale unset, reading it, including through equals,
     * hashCode or toString, throws UninitializedPropertyAccessException.
     */
    lateinit var locale: String
        private set

    var firstName: String? = null
        private set

    var lastName: String? = null
        private set

    var company: String? = null
        private set

    var position: String? = null
        private set

    var thumbnail: String? = null
        private set

    var image: String? = null
        private set

    var originalImage: String? = null
        private set

    var isRefused: Boolean = false
        private set

    var isHidden: Boolean = false
        private set

    var isAuthorized: Boolean = false
        private set

    var isOrganizer: Boolean = false
        private set

    /**
     * Same lateinit rule as locale; each element is decoded by ValueDeserializer through the
     * JsonAdapter on AttendeeValue.
     */
    lateinit var fields: List<AttendeeValue>
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Attendee) return false
        if (id != other.id) return false
        if (eventId != other.eventId) return false
        if (locale != other.locale) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (company != other.company) return false
        if (position != other.position) return false
        if (thumbnail != other.thumbnail) return false
        if (image != other.image) return false
        if (originalImage != other.originalImage) return false
        if (isRefused != other.isRefused) return false
        if (isHidden != other.isHidden) return false
        if (isAuthorized != other.isAuthorized) return false
        if (isOrganizer != other.isOrganizer) return false
        if (fields != other.fields) return false
        return _role == other._role
    }

    /**
     * Combines fields with multiplier 31 in the same order as equals; nullable fields add 0 when
     * null and booleans add 1 or 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + eventId.hashCode()
        result = 31 * result + locale.hashCode()
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (company?.hashCode() ?: 0)
        result = 31 * result + (position?.hashCode() ?: 0)
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (originalImage?.hashCode() ?: 0)
        result = 31 * result + (if (isRefused) 1 else 0)
        result = 31 * result + (if (isHidden) 1 else 0)
        result = 31 * result + (if (isAuthorized) 1 else 0)
        result = 31 * result + (if (isOrganizer) 1 else 0)
        result = 31 * result + fields.hashCode()
        result = 31 * result + (_role?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
            "Attendee(id=$id, eventId=$eventId, locale=$locale, firstName=$firstName, lastName=$lastName, " +
                    "company=$company, position=$position, thumbnail=$thumbnail, image=$image, " +
                    "originalImage=$originalImage, refused=$isRefused, hidden=$isHidden, " +
                    "authorized=$isAuthorized, organizer=$isOrganizer, fields=$fields, _role=$_role)"

    enum class Role {

        @SerializedName("attendee")
        ATTENDEE,

        @SerializedName("speaker")
        SPEAKER
    }

    /**
     * The annotation on the sealed base makes Gson use ValueDeserializer wherever an AttendeeValue
     * is read, such as elements of fields.
     */
    @JsonAdapter(ValueDeserializer::class)
    sealed class AttendeeValue {

        data class Text(

                val id: String,

                val type: String,

                val value: String

        ) : AttendeeValue()

        /**
         * Singleton standing for entries with no value primitive or with a type outside the list
         * below.
         */
        object Unknown : AttendeeValue()
    }

    /**
     * Reached only through the JsonAdapter annotation; the type and context arguments are not
     * used.
     */
    private class ValueDeserializer : JsonDeserializer<AttendeeValue> {

        override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): AttendeeValue {

            val valueObject = json.asJsonObject

            val id = valueObject.getRequiredPrimitive("id").asString

            val type = valueObject.getRequiredPrimitive("type").asString

            // When getPrimitiveOrNull yields null the entry becomes Unknown, dropping its
            // already-read id and type.
            val value = valueObject.getPrimitiveOrNull("value") ?: return AttendeeValue.Unknown

            // Example: {"id":"7","type":"email","value":"x"} gives Text("7","email","x"), while
            // the same object with type "photo" gives Unknown; asString turns a numeric value into
            // text.
            return when (type) {

                "twitter",
                "email",
                "linkedIn",
                "instagram",
                "description",
                "singleLineText",
                "multiLineText",
                "phone",
                "vk",
                "link",
                "internalLink",
                "skills",
                "interests",
                "firstName",
                "lastName",
                "company",
                "position",
                "city",
                "facebook",
                "imageUrl" -> AttendeeValue.Text(id, type, value.asString)

                else -> AttendeeValue.Unknown
            }
        }
    }
}
