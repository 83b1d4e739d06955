/*
 * Holds no state or behavior and only namespaces three enums, so callers reference them as
 * MeetingDateSelection.Status, MeetingDateSelection.State and
 * MeetingDateSelection.UnavailableDates.
 */
package com.syrefen.meetings.ui.date

class MeetingDateSelection {

    enum class Status {
        AVAILABLE,
        AVAILABLE_CURRENT_MEETING,
        UNAVAILABLE_BY_USER,
        UNAVAILABLE_BY_ATTENDEE,
        MEETING_SCHEDULED_BY_USER,
        MEETING_SCHEDULED_BY_ATTENDEE
    }

    enum class State {
        SUCCESS,
        LOADING,
        SERVER_ERROR,
        LOADING_ERROR,
        EMPTY
    }

    enum class UnavailableDates {
        ALWAYS_VISIBLE,
        VISIBLE,
        HIDDEN
    }
}
