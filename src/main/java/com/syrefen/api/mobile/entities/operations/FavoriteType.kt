/*
 * The kind of entity a favorite points at, written as "session" or "attendee".
 */
package com.syrefen.api.mobile.entities.operations

import com.google.gson.annotations.SerializedName

enum class FavoriteType {
    @SerializedName("session")
    SESSION,

    @SerializedName("attendee")
    ATTENDEE
}
