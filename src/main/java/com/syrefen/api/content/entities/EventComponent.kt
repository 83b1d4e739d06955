/*
 * Base of the event menu components. It holds the fields every component shares and defines value
 * equality over them, which subclasses extend with their own settings. The raw JSON fields stay
 * private and are exposed through getters that replace null with an empty value.
 */
package com.syrefen.api.content.entities

import com.google.gson.annotations.SerializedName

/**
 * One entry of EventSettings.components; ComponentsAdapter picks the subclass by its "type".
 * Every field may be absent: id reads as "" and groups as an empty list then.
 */
abstract class EventComponent {

    @SerializedName("id")
    private val _id: String? = null

    val name: String? = null

    val description: String? = null

    @SerializedName("icon")
    val iconName: String? = null

    @SerializedName("acl")
    private val acl: Acl? = null

    val id: String
        get() = _id.orEmpty()

    /**
     * Profile groups allowed to see the component; empty means everyone.
     */
    val groups: List<Long>
        get() = acl?.groups ?: emptyList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Both sides must be the same runtime class, so two different component kinds with the
        // same id never compare equal.
        if (other !is EventComponent || other.javaClass != javaClass) return false
        return _id == other._id && name == other.name && description == other.description &&
            iconName == other.iconName && acl == other.acl
    }

    /**
     * Hashes the same five fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = _id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (iconName?.hashCode() ?: 0)
        return 31 * result + (acl?.hashCode() ?: 0)
    }
}
