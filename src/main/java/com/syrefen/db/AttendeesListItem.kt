/*
 * Row shape for one attendee list entry: id, event and locale keys, optional name, company,
 * position and thumbnail text, and an authorized flag.
 */
package com.syrefen.db

data class AttendeesListItem(

    val id: Long,

    val eventId: Long,

    val locale: String,

    val firstName: String?,

    val lastName: String?,

    val company: String?,

    val position: String?,

    val thumbnail: String?,

    val authorized: Boolean
) {
    /**
     * trimMargin removes each line's leading whitespace up to and including the pipe, so this
     * indentation never reaches the output.
     */
    override fun toString(): String = """
    |AttendeesListItem [
    |  id: $id
    |  eventId: $eventId
    |  locale: $locale
    |  firstName: $firstName
    |  lastName: $lastName
    |  company: $company
    |  position: $position
    |  thumbnail: $thumbnail
    |  authorized: $authorized
    |]
    """.trimMargin()
}
