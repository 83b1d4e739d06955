/*
 * A text view that shows the state string given at construction, then the subject on a second
 * line.
 */
package com.syrefen.attendees.ui.details.meetings

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView

/**
 * A meeting that no longer takes place: what happened to it, then its subject when it has one.
 */
class MeetingSubjectView(context: Context, @StringRes private val state: Int) : AppCompatTextView(context) {

    fun setSubject(subject: String?) {
        // For the finished state and subject "Lunch" this gives two lines; a null or "" subject
        // leaves only the state line.
        text = listOfNotNull(context.getString(state), subject?.takeIf(String::isNotEmpty)).joinToString("\n")
    }
}
