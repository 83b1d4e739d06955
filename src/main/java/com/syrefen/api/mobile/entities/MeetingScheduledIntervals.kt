/*
 * Wraps the scheduled days list; reading it before assignment throws.
 */
package com.syrefen.api.mobile.entities

class MeetingScheduledIntervals {
    lateinit var items: List<MeetingScheduledDay>
}
