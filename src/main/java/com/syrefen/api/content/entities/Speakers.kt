package com.syrefen.api.content.entities

import com.syrefen.api.mobile.entities.Attendee

/**
 * Speakers.json: the event's speakers as attendees.
 */
class Speakers(val items: List<Attendee>)
