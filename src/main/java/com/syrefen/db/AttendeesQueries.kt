/*
 * Declares the attendee database operations, each keyed by attendee id plus locale, and extends
 * Transacter so callers can group several calls in one transaction. Reads return SQLDelight Query
 * objects, which run only when executed and can be observed for changes. Several reads come in two
 * forms: one builds a fixed row type, and a generic one hands the selected columns to a
 * caller-supplied mapper. Deletes are scoped by event and locale as well as id.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * attendeeDetails reads take the attendee and locale together; attendee rows are kept per locale.
 */
interface AttendeesQueries : Transacter {
  fun insert(attendeeDetails: AttendeeDetails): Unit

  fun visibleAttendeeWithLocale(attendeeId: Long, locale: String): Query<AttendeeDetails>

  fun attendeeDetails(attendeeId: Long, locale: String):
    Query<AttendeeDetails>

  fun attendeeVisibility(attendeeId: Long, locale: String):
    Query<AttendeeVisibility>

  /**
   * T is bounded by Any, so mapper must return a non-null value for every row it receives.
   */
  fun <T : Any> attendeeHeaderData(
    attendeeId: Long,
    locale: String,
    mapper: (
      firstName: String?,
      lastName: String?,
      role: AttendeeRole,
      authorized: Boolean,
      image: String?,
      originalImage: String?
    ) -> T
  ): Query<T>

  fun <T : Any> attendeeName(
    attendeeId: Long,
    locale: String,
    mapper: (firstName: String?, lastName: String?) -> T
  ): Query<T>

  fun <T : Any> attendeeMeetingData(
    attendeeId: Long,
    locale: String,
    mapper: (firstName: String?, lastName: String?, thumbnail: String?) -> T
  ): Query<T>

  /**
   * The check runs only when the returned Query is executed, not when this method is called.
   */
  fun exists(attendeeId: Long, locale: String): Query<Boolean>

  /**
   * Bulk form of deleteAttendee, taking many ids at once for the same event and locale.
   */
  fun deleteAttendees(
    eventId: Long,
    locale: String,
    attendeeIds: Collection<Long>
  )

  fun deleteAttendee(
    eventId: Long,
    locale: String,
    attendeeId: Long
  )

  /**
   * Kotlin lambdas bind by position, so a mapper receives these columns in the order listed here,
   * whatever its own parameter names are.
   */
  fun <T : Any> attendeeDetails(
    attendeeId: Long,
    locale: String,
    mapper: (
      id: Long,
      eventId: Long,
      locale: String,
      firstName: String?,
      lastName: String?,
      company: String?,
      position: String?,
      thumbnail: String?,
      image: String?,
      originalImage: String?,
      authorized: Boolean,
      refused: Boolean,
      organizer: Boolean,
      hidden: Boolean,
      role: AttendeeRole
    ) -> T
  ): Query<T>

  /**
   * Passes the same two flags that AttendeeVisibility holds to mapper instead of building that
   * class.
   */
  fun <T : Any> attendeeVisibility(
    attendeeId: Long,
    locale: String,
    mapper: (refused: Boolean, hidden: Boolean) -> T
  ): Query<T>

  /**
   * Takes the same fifteen-column mapper shape as attendeeDetails, so one mapper function can
   * serve both reads.
   */
  fun <T : Any> visibleAttendeeWithLocale(
    attendeeId: Long,
    locale: String,
    mapper: (
      id: Long,
      eventId: Long,
      locale: String,
      firstName: String?,
      lastName: String?,
      company: String?,
      position: String?,
      thumbnail: String?,
      image: String?,
      originalImage: String?,
      authorized: Boolean,
      refused: Boolean,
      organizer: Boolean,
      hidden: Boolean,
      role: AttendeeRole
    ) -> T
  ): Query<T>
}
