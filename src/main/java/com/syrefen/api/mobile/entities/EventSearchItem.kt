/*
 * Describes one event search hit through five optional values: three identifiers, a Status and a
 * token. Equality, hashing and the text form all cover the same five fields in the same order.
 */
package com.syrefen.api.mobile.entities

import com.google.gson.annotations.SerializedName

class EventSearchItem(
        val uuid: String? = null,
        val id: Long? = null,
        val publicId: String? = null,
        val status: Status? = null,
        val token: String? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventSearchItem) return false

        if (uuid != other.uuid) return false
        if (id != other.id) return false
        if (publicId != other.publicId) return false
        if (status != other.status) return false
        if (token != other.token) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with factor 31, and a null adds 0. An item with only id 5 set
        // hashes to 5*31*31*31 = 148955 after the three later fields.
        var result = uuid?.hashCode() ?: 0
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (publicId?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (token?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EventSearchItem(" +
                "uuid=$uuid, " +
                "id=$id, " +
                "publicId=$publicId, " +
                "status=$status, " +
                "token=$token" +
                ")"
    }

    /**
     * Gson reads these constants from the keys name, eventId and pin, and any other value decodes
     * as null.
     */
    enum class Status {
        @SerializedName("name")
        NAME,

        @SerializedName("eventId")
        EVENT_ID,

        @SerializedName("pin")
        PIN
    }

}
