/*
 * Holds an access token that Gson fills from the access_token and expires_in JSON fields, compared
 * by value over both.
 */
package com.allenex.android.linkedin.api

import com.google.gson.annotations.SerializedName

class AccessToken {
    @SerializedName("access_token")
    var value: String? = null
        /**
         * Only Gson sets this, through reflection; callers can read it but not assign it.
         */
        private set

    @SerializedName("expires_in")
    private var expiresIn: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccessToken) return false
        return value == other.value && expiresIn == other.expiresIn
    }

    override fun hashCode(): Int {
        // A null value contributes 0.
        return 31 * (value?.hashCode() ?: 0) + expiresIn.hashCode()
    }

    override fun toString(): String {
        return "AccessToken(value=$value, expiresIn=$expiresIn)"
    }
}
