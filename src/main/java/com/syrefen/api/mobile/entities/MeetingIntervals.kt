/*
 * Wraps the list of per-day interval entries; it must be assigned before it is read.
 */
package com.syrefen.api.mobile.entities

class MeetingIntervals {
    lateinit var items: List<MeetingDayIntervals>

}
