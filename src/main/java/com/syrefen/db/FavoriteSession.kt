package com.syrefen.db

import java.util.Date

/**
 * Carries both the local and the UTC start time; they are separate values, so both must be kept.
 */
data class FavoriteSession(
	val title: String,
	val startDate: Date,
	val startDateUtc: Date,
	val locale: String,
	val eventId: Long,
	val entityId: Long
) {
	override fun toString(): String = """
  |FavoriteSession [
  |  title: $title
  |  startDate: $startDate
  |  startDateUtc: $startDateUtc
  |  locale: $locale
  |  eventId: $eventId
  |  entityId: $entityId
  |]
  """.trimMargin()
}
