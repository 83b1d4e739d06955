/*
 * Kinds of attendee search passed into the search screen key.
 */
package com.syrefen.attendees

enum class AttendeeSearchType { SPEAKER, ATTENDEE, CHAT_ATTENDEE, MEETING_ATTENDEE }
