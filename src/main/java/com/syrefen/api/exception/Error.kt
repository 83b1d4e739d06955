/*
 * Gson model of one entry in a meetings error body; each field stays null when its key is absent
 * or an enum name is not recognised.
 */
package com.syrefen.api.exception

import com.google.gson.annotations.SerializedName

internal data class Error(

        @SerializedName("errorId")
        val id: MeetingsException.Id? = null,

        @SerializedName("action")
        val action: MeetingsException.Action? = null,

        @SerializedName("message")
        val message: String? = null
)
