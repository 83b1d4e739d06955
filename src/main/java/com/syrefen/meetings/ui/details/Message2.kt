/*
 * Wraps display text in seven subclasses. Receivers can branch on the kind while reading the text
 * from the shared base property.
 */
package com.syrefen.meetings.ui.details

sealed class Message2(val text: CharSequence) {

    class Warning(message: CharSequence) : Message2(message)
    class Notice(message: CharSequence) : Message2(message)
    class Prompt(message: CharSequence) : Message2(message)
    class Alert(message: CharSequence) : Message2(message)
    class Info(message: CharSequence) : Message2(message)
    class Error(message: CharSequence) : Message2(message)
    class Success(message: CharSequence) : Message2(message)

}
