/*
 * Models a user profile read from JSON. Private nullable backing fields hold the raw data, and
 * public getters turn a null into an empty list or false. Custom field entries are the sealed type
 * Value: a private Gson deserializer, attached by annotation, reads each entry's id, type, hidden
 * flag and value. It yields Text for a fixed set of type names and the shared Unknown object for
 * anything else. Groups keep their role ids the same way, and ValueChange holds one field edit
 * with a value of any type.
 */
package com.syrefen.api.mobile.entities

import com.syrefen.api.common.getPrimitiveOrNull
import com.syrefen.api.common.getRequiredPrimitive
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import app.log.Logger2

import java.lang.reflect.Type

/**
 * Every property is a val with an initializer and there is no constructor parameter. Values other
 * than these defaults can only arrive through reflective field setting, such as Gson's.
 */
class Profile {

    @SerializedName("chatPassword")
    val chatPassword: String? = null

    @SerializedName("externalId")
    val externalId: Long? = null

    @SerializedName("fields")
    private val _fields: List<Value>? = null

    /**
     * A non-null Long with a default of 0, so a profile without an id key reads as id 0 rather
     * than null.
     */
    @SerializedName("id")
    val id: Long = 0

    @SerializedName("isOrganizer")
    private val _isOrganizer: Boolean? = null

    @SerializedName("personalInfo")
    val personalInfo: String? = null

    @SerializedName("personalInfoRichText")
    val personalInfoRichText: String? = null

    @SerializedName("groups")
    private val _userGroups: List<Group>? = null

    @SerializedName("acl")
    private val _acl: List<Long>? = null

    /**
     * A null or absent list reads as empty. The list can hold Unknown entries for unrecognised
     * types alongside the Text entries.
     */
    val fields: List<Value> get() = _fields ?: emptyList()

    val acl: List<Long> get() = _acl ?: emptyList()

    val isOrganizer: Boolean get() = _isOrganizer ?: false

    val userGroups: List<Group> get() = _userGroups ?: emptyList()

    /**
     * Compares every backing field, raw nullable values included. A null isOrganizer and a false
     * one therefore make two profiles unequal, even though the getter returns false for both.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is Profile) {
            return false
        }

        if (id != other.id) {
            return false
        }

        if (externalId != other.externalId) {
            return false
        }

        if (personalInfo != other.personalInfo) {
            return false
        }

        if (personalInfoRichText != other.personalInfoRichText) {
            return false
        }

        if (_fields != other._fields) {
            return false
        }

        if (_acl != other._acl) {
            return false
        }

        if (_userGroups != other._userGroups) {
            return false
        }

        if (chatPassword != other.chatPassword) {
            return false
        }

        if (_isOrganizer != other._isOrganizer) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // Starts from the id's hash and mixes in each following field with multiplier 31. A null
        // field adds 0, and the fields are mixed in the same order that equals compares them.
        var i = id.hashCode()
        i = i * 31 + (externalId?.hashCode() ?: 0)
        i = i * 31 + (personalInfo?.hashCode() ?: 0)
        i = i * 31 + (personalInfoRichText?.hashCode() ?: 0)
        i = i * 31 + (_fields?.hashCode() ?: 0)
        i = i * 31 + (_acl?.hashCode() ?: 0)
        i = i * 31 + (_userGroups?.hashCode() ?: 0)
        i = i * 31 + (chatPassword?.hashCode() ?: 0)
        i = i * 31 + (_isOrganizer?.hashCode() ?: 0)
        return i
    }

    override fun toString(): String {
        return "Profile(" +
                "id=$id, " +
                "externalId=$externalId, " +
                "personalInfo=$personalInfo, " +
                "personalInfoRichText=$personalInfoRichText, " +
                "_fields=$_fields, " +
                "acl=$_acl, " +
                "_userGroups=$_userGroups, " +
                "chatPassword=$chatPassword, " +
                "_isOrganizer=$_isOrganizer" +
                ")"
    }

    /**
     * A group's id defaults to 0. Its roles stay raw and nullable, and the getter returns an empty
     * list for null, while equality and hashing use the raw list.
     */
    class Group {

        val id: Long = 0

        @SerializedName("roles")
        private val _roles: List<Long>? = null

        val roles: List<Long> get() = _roles ?: emptyList()

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is Group) {
                return false
            }

            if (id != other.id) {
                return false
            }

            if (_roles != other._roles) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            var i = id.hashCode()
            i = i * 31 + (_roles?.hashCode() ?: 0)
            return i
        }

        override fun toString(): String {
            return "Group(" +
                    "id=$id, " +
                    "_roles=$_roles" +
                    ")"
        }

    }

    /**
     * The JsonAdapter annotation makes Gson route every Value it reads through Deserializer,
     * including each element of the fields list.
     */
    @JsonAdapter(Deserializer::class)
    sealed class Value {

        /**
         * Built only by Deserializer for known type names. value holds the JSON value as a string,
         * or an empty string when getPrimitiveOrNull gives nothing for the value key.
         */
        class Text(val id: String, val type: String, val value: String, val hiddenByUser: Boolean) : Value() {

            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }

                if (other !is Text) {
                    return false
                }

                if (id != other.id) {
                    return false
                }

                if (type != other.type) {
                    return false
                }

                if (value != other.value) {
                    return false
                }

                if (hiddenByUser != other.hiddenByUser) {
                    return false
                }

                return true
            }

            override fun hashCode(): Int {
                var i = id.hashCode()
                i = i * 31 + type.hashCode()
                i = i * 31 + value.hashCode()
                // The hidden flag is folded in last as 1 or 0, matching its place as the last
                // field compared in equals.
                return i * 31 + if (hiddenByUser) 1 else 0
            }

            override fun toString(): String {
                return "Text(" +
                        "id=$id, " +
                        "type=$type, " +
                        "value=$value, " +
                        "hiddenByUser=$hiddenByUser" +
                        ")"
            }

        }

        /**
         * A single shared object, so every unrecognised field equals every other one and carries
         * no id, type or value.
         */
        object Unknown : Value()

    }

    /**
     * Because value is typed Any?, equality and hashing depend on the runtime value's own equals
     * and hashCode. All three fields are private to the class.
     */
    class ValueChange(
        private val fieldId: String,
        private val value: Any?,
        private val hiddenByUser: Boolean
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is ValueChange) {
                return false
            }

            if (fieldId != other.fieldId) {
                return false
            }

            if (value != other.value) {
                return false
            }

            if (hiddenByUser != other.hiddenByUser) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            var i = fieldId.hashCode()
            i = i * 31 + (value?.hashCode() ?: 0)
            return i * 31 + if (hiddenByUser) 1 else 0
        }

        override fun toString(): String {
            return "ValueChange(" +
                    "fieldId=$fieldId, " +
                    "value=$value, " +
                    "hiddenByUser=$hiddenByUser" +
                    ")"
        }

    }

    /**
     * Private, so it is reached only through the JsonAdapter annotation on Value.
     */
    private class Deserializer : JsonDeserializer<Value> {

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Value {
            // asJsonObject throws when an entry is not a JSON object, and that exception
            // propagates out of this method.
            val valueObject = json.asJsonObject

            // id and type are read with getRequiredPrimitive. hiddenByUser and value are read with
            // getPrimitiveOrNull, and hiddenByUser falls back to false when that returns null.
            val id = valueObject.getRequiredPrimitive("id").asString
            val type = valueObject.getRequiredPrimitive("type").asString
            val hiddenByUser = valueObject.getPrimitiveOrNull("hiddenByUser")?.asBoolean ?: false
            // The value stays a JSON primitive here and is turned into a string only for a
            // recognised type.
            val value = valueObject.getPrimitiveOrNull("value")

            // Every known field type is kept as text; anything else is logged and skipped
            return when (type) {
                "city", "firstName", "lastName", "position", "company", "description", "interests",
                "phone", "email", "skills", "instagram", "vk", "facebook", "twitter", "linkedIn",
                "singleLineText", "multiLineText", "link", "imageUrl" -> Value.Text(id, type, value?.asString
                    ?: "", hiddenByUser)
                else -> {
                    // For example, an entry of type "checkbox" is logged under the tag Profile and
                    // becomes Unknown. It still takes a place in the parsed fields list.
                    Logger2.info("Profile", "Unknown field type: $type")
                    Value.Unknown
                }
            }
        }

    }

}
