package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Every read takes the event and locale together; attendee rows are kept per locale.
 */
interface AttendeesQueries : Transacter {

    fun updateVisibility(
        eventId: Long,
        locale: String,
        attendeeId: Long
    )

    fun isRefused(eventId: Long, locale: String): Query<Boolean>

    fun selectVisibility(eventId: Long, locale: String): Query<AttendeeVisibility>

    /**
     * Sets the hidden flag for the given ids; an empty collection passes no ids at all.
     */
    fun updateHiddenIn(
        eventId: Long,
        locale: String,
        ids: Collection<Long>
    )

    fun selectAttendeeList(eventId: Long, locale: String): Query<AttendeeDetails>

    /**
     * Every mapper argument is nullable, so the mapper must accept missing columns, including role
     * and isEventOwner.
     */
    fun <T : Any> selectAttendeesMapped(
        eventId: Long,
        locale: String,
        mapper: (
            first_name: String?,
            last_name: String?,
            role: AttendeeRole?,
            isEventOwner: Boolean?,
            thumbnail: String?,
            company_name: String?
        ) -> T
    ): Query<T>

    /**
     * Names may both be null; callers decide how to show a nameless attendee.
     */
    fun <T : Any> selectNamesMapped(
        eventId: Long,
        locale: String,
        mapper: (first_name: String?, last_name: String?) -> T
    ): Query<T>

    fun insertAttendee(attendeeDetails: AttendeeDetails)

    fun selectAttendee(eventId: Long, locale: String): Query<AttendeeDetails>

    fun <T : Any> selectNamesAndCompanyMapped(
        eventId: Long,
        locale: String,
        mapper: (first_name: String?, last_name: String?, company_name: String?) -> T
    ): Query<T>
}
