/*
 * Lists the attendee menu choices, add and block, each with a string resource title.
 */
package com.syrefen.attendees.ui.details.options

import androidx.annotation.StringRes

import com.syrefen.attendees.AttendeeMeetingStrings

import com.allenex.syrefen.ui.common.options.MenuOption

enum class AttendeeOption(@StringRes override val title: Int) : MenuOption {
    ADD(AttendeeMeetingStrings.addTitle),
    BLOCK(AttendeeMeetingStrings.blockTitle);

    /**
     * Ids follow declaration order (ADD is 0, BLOCK is 1), so reordering the constants changes
     * them.
     */
    override val id: Int = ordinal
}
