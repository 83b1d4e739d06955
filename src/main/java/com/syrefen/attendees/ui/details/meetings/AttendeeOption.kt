/*
 * Declares the attendee meeting menu options, each with a string-resource title.
 */
package com.syrefen.attendees.ui.details.meetings

import androidx.annotation.StringRes
import com.syrefen.attendees.AttendeeMeetingStrings
import com.allenex.syrefen.ui.common.options.MenuOption

interface AttendeeMeeting {

    enum class AttendeeOption(@StringRes override val title: Int) : MenuOption {
        CHAT_MESSAGE(title = AttendeeMeetingStrings.chatMessage),
        CANCEL_MEETING(title = AttendeeMeetingStrings.cancelMeeting);

        /**
         * Because the id is the ordinal, reordering the constants changes the ids that the adapter
         * matches against.
         */
        override val id: Int = ordinal
    }
}
