package com.syrefen.api.mobile.entities

import com.google.gson.annotations.SerializedName

/**
 * Gson does not enforce Kotlin non-null types, so non-null fields here can still hold null if the
 * server omits them.
 */
data class Quest(
        val id: Long,
        val name: String,
        @SerializedName("coverImageUrl") val coverImage: String,
        val description: String?,
        @SerializedName("isFreeOrderAllowed") val freeOrder: Boolean,
        @SerializedName("progressSetting") val progress: Progress,
        val finalScreen: FinalScreen,
        val stages: List<Stage>
) {

    data class Progress(
            @SerializedName("progressOn") val enabled: Boolean,
            @SerializedName("progressAlertText") val title: String?
    )

    data class FinalScreen(
            @SerializedName("enable") val enabled: Boolean,
            val title: String,
            val text: String
    )

    data class Stage(
            val id: Long,
            val name: String,
            val comment: String,
            @SerializedName("transitionCondition") val transition: Transition,
            /**
             * True if final message should be shown
             * False otherwise
             */
            val showFinalMessage: Boolean,
            /**
             * Title of final message,
             * can be absent even when [showFinalMessage] equals to true
             */
            val finalMessageTitle: String?,
            /**
             * Text of final message,
             * can be absent even when [showFinalMessage] equals to true
             */
            val finalMessageText: String?,
            val catalogId: Long,
            val pollId: Long?,
            val points: Int,
            @SerializedName("isClosed") val closed: Boolean) {

        enum class Transition {
            /**
             * The wire values are the strings "0", "1" and "2", not ordinals, so reordering these
             * constants does not change parsing.
             */
            @SerializedName("0")
            VIEW_INFO,

            @SerializedName("1")
            TAKE_SURVEY,

            @SerializedName("2")
            TAKE_TEST
        }
    }

    /**
     * Only the stage id is carried for a participation.
     */
    data class Participation(val stageId: Long)
}
