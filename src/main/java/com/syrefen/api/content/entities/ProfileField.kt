/*
 * Describes one profile field: an id and type fixed at construction, plus a nullable label, hint,
 * visibility switch, read-only flag and searchable flag. The nested VisibilitySwitch has its own
 * value equality, and ProfileField's equals and hashCode reuse it. Two fields are equal only when
 * every property, the switch included, matches.
 */
package com.syrefen.api.content.entities

class ProfileField @JvmOverloads constructor(val id: String, val type: String) {

    val label: String? = null
    val hint: String? = null

    val canBeHiddenSwitch: VisibilitySwitch? = null
    /**
     * Holds a visible flag that defaults to false and an optional title; two switches are equal
     * when both of these match.
     */
    class VisibilitySwitch @JvmOverloads constructor(val visible: Boolean = false) {
        val title: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VisibilitySwitch) return false
            if (visible != other.visible) return false
            if (title != other.title) return false
            return true
        }

        override fun hashCode(): Int {
            var result = if (visible) 1 else 0
            // Calling hashCode on a nullable String uses Kotlin's null-safe extension, so a null
            // title adds 0; e.g. visible=true with title=null gives 31*1+0 = 31.
            result = 31 * result + title.hashCode()
            return result
        }

        override fun toString(): String {
            return "VisibilitySwitch(visible=$visible, title=$title)"
        }
    }

    val readOnly: Boolean? = null
    val searchable: Boolean? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileField) return false
        if (id != other.id) return false
        if (type != other.type) return false
        if (label != other.label) return false
        if (hint != other.hint) return false
        if (canBeHiddenSwitch != other.canBeHiddenSwitch) return false
        if (readOnly != other.readOnly) return false
        if (searchable != other.searchable) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + (hint?.hashCode() ?: 0)
        // The same null-safe extension applies here, so a missing switch contributes 0 and a
        // present one contributes its own hash.
        result = 31 * result + canBeHiddenSwitch.hashCode()
        result = 31 * result + (readOnly?.hashCode() ?: 0)
        result = 31 * result + (searchable?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProfileField(id=$id, type=$type, label=$label, hint=$hint, canBeHiddenSwitch=$canBeHiddenSwitch, readOnly=$readOnly, searchable=$searchable)"
    }


}
