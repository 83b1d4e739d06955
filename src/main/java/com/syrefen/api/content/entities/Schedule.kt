/*
 * Holds a schedule's sessions, advertisements and locations. Each is stored as nullable and read
 * through a getter that substitutes an empty list. equals, hashCode and toString use the stored
 * fields.
 */
package com.syrefen.api.content.entities

import com.google.gson.annotations.SerializedName

class Schedule @JvmOverloads constructor(
        @SerializedName("sessions")
        private val _sessions: List<Session>? = null,
        @SerializedName("advertisements")
        private val _advertisements: List<Advertisement>? = null,
        @SerializedName("locations")
        private val _locations: List<Location>? = null
) {
    val sessions: List<Session>
        get() = _sessions ?: emptyList()

    val advertisements: List<Advertisement>
        get() = _advertisements ?: emptyList()

    val locations: List<Location>
        get() = _locations ?: emptyList()

    /**
     * A schedule built with null sessions and one built with an empty sessions list read the same
     * through the getters, but they are not equal here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Schedule) return false
        if (_sessions != other._sessions) return false
        if (_advertisements != other._advertisements) return false
        if (_locations != other._locations) return false
        return true
    }

    override fun hashCode(): Int {
        var result = _sessions?.hashCode() ?: 0
        result = 31 * result + (_advertisements?.hashCode() ?: 0)
        result = 31 * result + (_locations?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints the stored fields, so a missing list shows as null.
     */
    override fun toString(): String {
        return "Schedule(_sessions=$_sessions, _advertisements=$_advertisements, _locations=$_locations)"
    }
}
