package com.syrefen.attendees.data

import com.syrefen.attendees.joinNames

/**
 * Every field comes from textValues looked up by key, so a missing key reaches AttendeeInfo as
 * whatever findValue returns for it.
 */
internal fun AttendeeData.toAttendeeInfo(): AttendeeInfo {
    val textValues = textValues

    return with(textValues) {
        AttendeeInfo(
            fullName = joinNames(findValue("firstName"), findValue("lastName")),
            phone = findValue("phone"),
            email = findValue("email"),
            organization = findValue("company"),
            position = findValue("position"),
        )
    }
}
