/*
 * One text field value of a profile, with equality, hashing and toString written by hand over all
 * five properties, as a data class would give.
 */
package com.syrefen.profile.data

class ProfileTextValue(

    val profileId: Long,

    override val fieldId: String,

    val type: String,

    val value: String,

    val hiddenByUser: Boolean

) : ProfileValue<String> {

    /**
     * Only the empty string counts as empty, so text made of whitespace alone is not empty.
     */
    override val isEmpty: Boolean get() = value.isEmpty()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ProfileTextValue) return false

        if (profileId != other.profileId) return false
        if (fieldId != other.fieldId) return false
        if (type != other.type) return false
        if (value != other.value) return false
        if (hiddenByUser != other.hiddenByUser) return false

        return true
    }

    /**
     * Hashes the same five properties that equals compares, combined with multiplier 31, so equal
     * values get equal hashes; the hidden flag adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result = profileId.hashCode()
        result = 31 * result + fieldId.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + if (hiddenByUser) 1 else 0
        return result
    }

    override fun toString() =
        "ProfileTextValue(profileId=$profileId, fieldId=$fieldId, type=$type, value=$value, hiddenByUser=$hiddenByUser)"
}
