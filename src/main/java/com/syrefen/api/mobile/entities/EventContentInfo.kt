/*
 * Holds three optional strings decoded from the JSON keys updateUrl, privateContentUpdateUrl and
 * locale, exposed under different property names. Equality covers all three.
 */
package com.syrefen.api.mobile.entities

import com.google.gson.annotations.SerializedName

class EventContentInfo(
        @SerializedName("updateUrl")
        val contentPath: String? = null,
        @SerializedName("privateContentUpdateUrl")
        val privateContentPath: String? = null,
        @SerializedName("locale")
        val contentLocale: String? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventContentInfo) return false

        if (contentPath != other.contentPath) return false
        if (privateContentPath != other.privateContentPath) return false
        if (contentLocale != other.contentLocale) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash starts at 0 for a null contentPath and folds in the other two with factor 31.
        // An instance with all three null hashes to 0, the same as any other all-null instance.
        var result = contentPath?.hashCode() ?: 0
        result = 31 * result + (privateContentPath?.hashCode() ?: 0)
        result = 31 * result + (contentLocale?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EventContentInfo(" +
                "contentPath=$contentPath, " +
                "privateContentPath=$privateContentPath, " +
                "contentLocale=$contentLocale" +
                ")"
    }


}
