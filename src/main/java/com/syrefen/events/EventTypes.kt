package com.syrefen.events

/** An event's id in the backend. */
typealias EventId = Long

/** A content locale code of an event, e.g. "ru-RU". */
typealias Locale = String

/** A content component's id in the event settings. */
typealias ComponentId = String
