/*
 * Holds an optional pin status read from lowercase JSON strings. Instances compare and hash by
 * that status alone, and the class is Serializable so it can go through Java serialization.
 */
package com.syrefen.api.mobile.entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PinStatus(val status: Status? = null) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is PinStatus) {
            return false
        }

        if (status != other.status) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // A null status hashes to 0, which matches equals, where two null statuses count as equal.
        return status?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "PinStatus(" +
                "status=$status" +
                ")"
    }

    /**
     * Each constant maps to its lowercase JSON string through SerializedName. When Gson reads a
     * string that matches none of them, it leaves status null.
     */
    enum class Status {
        @SerializedName("sent")
        SENT,

        @SerializedName("premoderation")
        PREMODERATION,

        @SerializedName("declined")
        DECLINED,

        @SerializedName("removed")
        REMOVED
    }

}
