/*
 * Models the date field as empty, as pending content, or as a date with flags for hint visibility
 * and highlighting.
 */
package com.syrefen.meetings.ui.details

import java.util.Date

internal sealed class DateState {

    object Empty : DateState()

    sealed class Content : DateState() {

        object Pending : Content()

        data class NonEmpty(val date: Date, val isHintVisible: Boolean, val isHighlighted: Boolean) : Content()

    }

}
