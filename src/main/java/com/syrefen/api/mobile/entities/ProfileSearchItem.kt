/*
 * Search result for a profile, Serializable so it can be passed as a whole. The raw contactType
 * and role values stay private and nullable. The public role and contactType properties below read
 * them and replace a missing value with a default.
 */
package com.syrefen.api.mobile.entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ProfileSearchItem(
        val id: Long,
        val firstName: String?,
        val lastName: String?,
        val contact: String?,
        val imageUrl: String?,
        @SerializedName("contactType") private val _type: ContactType?,
        @SerializedName("role") private val _role: Role?) : Serializable {

    enum class Role {
        @SerializedName("speaker")
        SPEAKER,

        @SerializedName("attendee")
        ATTENDEE
    }

    enum class ContactType {
        @SerializedName("phone")
        PHONE,

        @SerializedName("email")
        EMAIL,

        @SerializedName("none")
        NONE
    }

    /**
     * A null role, such as one left out of the JSON, reads as ATTENDEE. A null contactType reads
     * as NONE.
     */
    val role: Role
        get() = _role ?: Role.ATTENDEE

    val contactType: ContactType
        get() = _type ?: ContactType.NONE
}
