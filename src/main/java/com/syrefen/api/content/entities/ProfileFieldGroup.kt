/*
 * Groups profile fields under an id and title with an optional icon, and gives value equality over
 * all four properties. The fields list is compared element by element, so both order and each
 * ProfileField's own equals decide the result.
 */
package com.syrefen.api.content.entities

class ProfileFieldGroup @JvmOverloads constructor(
        val id: String,
        val title: String
) {
    val icon: String? = null
    val fields: List<ProfileField>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileFieldGroup) return false
        if (id != other.id) return false
        if (title != other.title) return false
        if (icon != other.icon) return false
        if (fields != other.fields) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (icon?.hashCode() ?: 0)
        // A null list and an empty list are unequal and hash differently: 0 versus 1.
        result = 31 * result + (fields?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProfileFieldGroup(id=$id, title=$title, icon=$icon, fields=$fields)"
    }


}
