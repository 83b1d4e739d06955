/*
 * Maps field rows to text values and finds one value by field id.
 */
package com.syrefen.attendees.data

internal val attendeeValueMapper = { fieldId: String, type: String, value: String -> AttendeeTextValue(fieldId, type, value) }

/**
 * The first match wins, and the result is null when no entry has that id.
 */
internal fun List<AttendeeTextValue>.findValue(fieldId: String): String? = firstOrNull { it.fieldId == fieldId }?.value
