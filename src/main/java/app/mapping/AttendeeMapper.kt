/*
 * Maps attendee API objects to database rows: list items to AttendeeItem, roles to a two-value
 * AttendeeRole, and text-typed field values to AttendeeTextValues rows keyed by the attendee id.
 */
package app.mapping

import com.syrefen.api.mobile.entities.Attendee
import com.syrefen.api.mobile.entities.Attendees
import com.syrefen.db.AttendeeItem
import com.syrefen.db.AttendeeRole
import com.syrefen.db.AttendeeTextValues

internal fun Attendees.Item.toAttendeeEntity() =
    AttendeeItem(
        id, eventId, locale,
        firstName, lastName, company, position, thumbnail,
        isAuthorized
    )

/**
 * Null and ATTENDEE map to ATTENDEE; any other role becomes SPEAKER.
 */
internal fun Attendee.Role?.toAttendeeRole() =
    if (this != null && this != Attendee.Role.ATTENDEE) AttendeeRole.SPEAKER
    else AttendeeRole.ATTENDEE

internal fun Attendee.toAttendeeTextValues(): List<AttendeeTextValues> {
    return fields
        .filterIsInstance<Attendee.AttendeeValue.Text>()
        .map {
            AttendeeTextValues(
                id, it.id, locale,
                it.type, it.value
            )
        }
}
