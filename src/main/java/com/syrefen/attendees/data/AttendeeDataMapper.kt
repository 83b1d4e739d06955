/*
 * Turns an attendee's text values into contact info; nothing else in AttendeeData is used.
 */
package com.syrefen.attendees.data

import com.syrefen.attendees.joinNames

internal object AttendeeDataMapper {

    fun toAttendeeInfo(data: AttendeeData): AttendeeContacts {
        val textValues = data.textValues

        // with makes the text-value list the receiver for each findValue call; the name is built
        // by passing the first-name and last-name results to joinNames.
        return with(textValues) {
            AttendeeContacts(
                name = joinNames(findValue("firstName"), findValue("lastName")),
                phone = findValue("phone"),
                email = findValue("email"),
                company = findValue("company"),
                position = findValue("position"),
            )
        }
    }
}
