/*
 * Converts an ApiException whose error body is a JSON array of Error objects into the matching
 * MeetingsException subtype. It returns null for other throwables, for a missing or unparsable
 * body, and when no entry has a recognised id. Reading the body through charStream consumes the
 * one-shot OkHttp response body, so a second conversion of the same exception cannot parse it
 * again.
 */
package com.syrefen.api.exception

import com.syrefen.api.exception.MeetingsException.AllTimeScheduled
import com.syrefen.api.exception.MeetingsException.MeetingTimeFinished
import com.syrefen.api.exception.MeetingsException.PlaceUnavailable
import com.syrefen.api.exception.MeetingsException.TimeExceedsLimits
import com.syrefen.api.exception.MeetingsException.TimeScheduled
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Type token for the list shape, since a generic List type is erased at runtime and Gson needs it
 * to build Error elements.
 */
private val errorType: Type = object : TypeToken<List<Error?>?>() {}.type

fun Throwable.toMeetingsException(): MeetingsException? {

    if (this !is ApiException) {
        return null
    }

    // A null body, malformed JSON or a null parse result all end as null, because runCatching
    // swallows the exception and the elvis returns.
    val errorList: List<Error> = kotlin.runCatching {
        Gson().fromJson<List<Error>>(errorBody?.charStream(), errorType)
    }.getOrNull() ?: return null

    // The first error that carries an id decides the exception type
    for ((idValue, actionValue, messageValue) in errorList) {

        // Entries without a recognised id are skipped, e.g.
        // [{"message":"x"},{"errorId":"allAvailableTimeIsPassed"}] yields MeetingTimeFinished.
        val id: MeetingsException.Id = idValue ?: continue

        val action = actionValue
        val message = messageValue

        return when (id) {
            MeetingsException.Id.ALREADY_EXISTS_CONFIRMED_MEETINGS -> TimeScheduled(code, message, action)
            MeetingsException.Id.CHOSEN_PLACE_IS_BOOKED -> PlaceUnavailable(code, message, action)
            MeetingsException.Id.ALL_TIME_IS_UNAVAILABLE_FOR_INVITING_USER -> AllTimeScheduled(code, message, action)
            // These two branches take the message from the ApiException itself rather than from
            // the entry.
            MeetingsException.Id.MEETING_TIME_FINISHED -> MeetingTimeFinished(code, errorMessage, action)
            MeetingsException.Id.TIME_EXCEEDS_LIMITS -> TimeExceedsLimits(code, errorMessage, action)
        }
    }

    return null
}
