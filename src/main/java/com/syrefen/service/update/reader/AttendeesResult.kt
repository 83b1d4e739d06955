/*
 * Carries the outcome of an attendees read: a profile id with its meetings and attendee items, or
 * Empty.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.mobile.entities.Attendees
import com.syrefen.api.mobile.entities.Meeting

sealed class AttendeesResult : ReadOperation.Result2 {

    class Loaded(val profileId: Long, val meetings: List<Meeting>, val attendees: List<Attendees.Item>) : AttendeesResult()

    object Empty : AttendeesResult()
}
