/*
 * A body that names one attendee, by numeric id, for an event check-in.
 */
package com.syrefen.api.mobile.entities

data class ScannerEventCheckIn(var attendeeId: Long)
