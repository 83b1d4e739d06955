/*
 * Groups the Gson-mapped question types under one interface: a posting status, a single question,
 * per-session question counts with a timestamp, and like data. Both date fields go through
 * DateAdapter instead of Gson's default date handling.
 */
package com.syrefen.api.mobile.entities

import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import java.util.Date

interface Questions {

    enum class Status {
        @SerializedName("success")
        SUCCESS,

        @SerializedName("premoderation")
        PREMODERATION,

        @SerializedName("error")
        ERROR
    }

    data class Item(
            val id: Long,
            val message: String,
            @JsonAdapter(DateAdapter::class) val date: Date,
            val attendeeId: Long?,
            val anonymous: Boolean,
            val canDelete: Boolean
    )

    /**
     * The question counts arrive under the JSON key "questions".
     */
    data class Count(
            @SerializedName("questions") val items: List<Item>,
            @JsonAdapter(DateAdapter::class) val date: Date) {

        /**
         * This nested Item hides Questions.Item inside Count, so the outer type must be named in
         * full there.
         */
        data class Item(
                val sessionId: Long,
                val count: Long
        )
    }

    data class Likes(
            val questionId: Long,
            val count: Int,
            val likedByMe: Boolean
    )
}
