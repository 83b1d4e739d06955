/*
 * Describes one-off screen events: three navigation targets grouped under Navigation, plus
 * dismissed, cancelled and confirmed outcomes.
 */
package com.syrefen.meetings.ui.details

internal sealed class UiEvent {

    sealed class Navigation : UiEvent() {

        object OpenCalendar : Navigation()

        object OpenAttendees : Navigation()

        object OpenMap : Navigation()

    }

    object Dismissed : UiEvent()

    object Cancelled : UiEvent()

    object Confirmed : UiEvent()

}
