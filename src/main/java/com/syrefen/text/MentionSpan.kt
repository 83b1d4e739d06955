/*
 * Subclasses of one bold StyleSpan let code find mentions in text and tell one attendee, carrying
 * its id and name, from everyone.
 */
package com.syrefen.text

import android.graphics.Typeface
import android.text.style.StyleSpan

/**
 * Marks a mention in a message being typed, shown in bold: one attendee, or everybody in the chat.
 */
sealed class MentionSpan : StyleSpan(Typeface.BOLD) {

    class UserSpan(val attendeeId: Long, val fullName: String) : MentionSpan()

    class AllSpan : MentionSpan()
}
