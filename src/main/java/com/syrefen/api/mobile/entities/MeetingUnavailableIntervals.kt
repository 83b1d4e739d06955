/*
 * Wraps the list of unavailable intervals; it must be assigned before it is read.
 */
package com.syrefen.api.mobile.entities

class MeetingUnavailableIntervals {
    lateinit var items: List<MeetingUnavailableInterval>
}
