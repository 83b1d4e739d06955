/*
 * Models a poll read from JSON: ids, name, status and an update date parsed through DateAdapter,
 * plus a deleted flag and a list of session ids kept raw and nullable. Public getters read a
 * missing deleted flag as false and missing sessions as an empty list. Equality, hashing and
 * toString all use the raw values. Because of that, a poll with a null session list and one with
 * an empty list are unequal, even though both show no sessions through the getter.
 */
package com.syrefen.api.mobile.entities

import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import java.util.Date

class Poll(
    val id: Long? = null,
    val eventId: Long? = null,
    val name: String? = null,
    val status: Status? = null,
    @JsonAdapter(DateAdapter::class)
    val updatedDate: Date? = null,

    @SerializedName("isDeleted")
    private val deletedValue: Boolean? = null,

    @SerializedName("sessions")
    private val sessionsValue: List<Long>? = null
) {

    /**
     * Returns an empty list when the raw value is null, so callers can iterate without checking
     * for null.
     */
    val sessions: List<Long> get() = sessionsValue ?: emptyList()

    val deleted: Boolean get() = deletedValue ?: false

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is Poll) {
            return false
        }

        if (id != other.id) {
            return false
        }

        if (eventId != other.eventId) {
            return false
        }

        if (name != other.name) {
            return false
        }

        if (status != other.status) {
            return false
        }

        if (updatedDate != other.updatedDate) {
            return false
        }

        if (deletedValue != other.deletedValue) {
            return false
        }

        if (sessionsValue != other.sessionsValue) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // Starts from the id and folds in each later field with multiplier 31, where a null adds
        // 0. With id 2 and every other field null, the hash is 2*31^6 = 1775007362.
        var i = id?.hashCode() ?: 0
        i = i * 31 + (eventId?.hashCode() ?: 0)
        i = i * 31 + (name?.hashCode() ?: 0)
        i = i * 31 + (status?.hashCode() ?: 0)
        i = i * 31 + (updatedDate?.hashCode() ?: 0)
        i = i * 31 + (deletedValue?.hashCode() ?: 0)
        i = i * 31 + (sessionsValue?.hashCode() ?: 0)
        return i
    }

    override fun toString(): String {
        return "Poll(" +
                "id=$id, " +
                "eventId=$eventId, " +
                "name=$name, " +
                "status=$status, " +
                "updatedDate=$updatedDate, " +
                "deleted=$deletedValue, " +
                "sessions=$sessionsValue" +
                ")"
    }

    /**
     * Each constant maps to a lowercase JSON string. Any other string leaves status null when Gson
     * reads it.
     */
    enum class Status {
        @SerializedName("inactive")
        INACTIVE,

        @SerializedName("pending")
        PENDING,

        @SerializedName("active")
        ACTIVE,

        @SerializedName("finished")
        FINISHED
    }

}
