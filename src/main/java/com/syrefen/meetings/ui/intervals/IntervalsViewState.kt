/*
 * The states of the intervals screen: loading, loaded and idle, plus a nested Action group for
 * select, confirm and cancel.
 */
package com.syrefen.meetings.ui.intervals

sealed class IntervalsViewState {

    object Loading : IntervalsViewState()

    object Loaded : IntervalsViewState()

    object Idle : IntervalsViewState()

    sealed class Action : IntervalsViewState() {

        object Select : Action()

        object Confirm : Action()

        object Cancel : Action()

    }

}
