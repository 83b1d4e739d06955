/*
 * One-off screen messages: loading and completion markers, or text at info, error or warning
 * level. The classes are sealed, so a when over them is exhaustive.
 */
package com.syrefen.attendees.ui.details.meetings

sealed class MeetingMessage {

    object Loading : MeetingMessage()

    object Completed : MeetingMessage()

    sealed class TextMessage(val text: CharSequence) : MeetingMessage() {

        class InfoMessage(message: CharSequence) : TextMessage(message)

        class ErrorMessage(message: CharSequence) : TextMessage(message)

        class WarningMessage(message: CharSequence) : TextMessage(message)
    }
}
