/*
 * Sealed family of ApiException subtypes, one for each meetings failure kind, each carrying the
 * code, message and an Action. The Id and Action enums map the server's error id and action
 * strings to constants through their Gson names.
 */
package com.syrefen.api.exception

import com.google.gson.annotations.SerializedName

/**
 * The cause is always null and the action is stored privately with no getter, so callers only see
 * code and errorMessage.
 */
sealed class MeetingsException(

        code: Int,

        errorMessage: String?,

        private val action: Action?

) : ApiException(code, errorMessage, null) {

    class TimeScheduled(code: Int, errorMessage: String?, action: Action?) : MeetingsException(code, errorMessage, action)

    class PlaceUnavailable(code: Int, errorMessage: String?, action: Action?) : MeetingsException(code, errorMessage, action)

    class MeetingTimeFinished(code: Int, errorMessage: String?, action: Action?) : MeetingsException(code, errorMessage, action)

    class AllTimeScheduled(code: Int, errorMessage: String?, action: Action?) : MeetingsException(code, errorMessage, action)

    class TimeExceedsLimits(code: Int, errorMessage: String?, action: Action?) : MeetingsException(code, errorMessage, action)

    /**
     * Both chosenPlaceIsBooked and allPlaceTablesAreBooked deserialize to CHOSEN_PLACE_IS_BOOKED
     * through the alternate name.
     */
    enum class Id {

        @SerializedName("alreadyExistsConfirmedMeetings")
        ALREADY_EXISTS_CONFIRMED_MEETINGS,

        @SerializedName(value = "chosenPlaceIsBooked", alternate = [("allPlaceTablesAreBooked")])
        CHOSEN_PLACE_IS_BOOKED,

        @SerializedName("allDateTimeUnAvailableForInvitingUser")
        ALL_TIME_IS_UNAVAILABLE_FOR_INVITING_USER,

        @SerializedName("allAvailableTimeIsPassed")
        MEETING_TIME_FINISHED,

        @SerializedName("timeIsNotExistsInEvent")
        TIME_EXCEEDS_LIMITS
    }

    /**
     * Lowercase JSON names map to these constants; an unlisted action string reads as null in
     * Error.action.
     */
    enum class Action {

        @SerializedName("get")
        GET,

        @SerializedName("create")
        CREATE,

        @SerializedName("coordinate")
        COORDINATE,

        @SerializedName("cancel")
        CANCEL
    }
}
