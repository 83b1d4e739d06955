/*
 * Tabs that an attendee detail screen can open on.
 */
package com.syrefen.attendees

enum class AttendeeTabType { INFO, CHAT, MEETING }
