/*
 * Holds one advertisement placement: an event's advertisement at a location, with its order among
 * that location's advertisements.
 */
package com.syrefen.db

/**
 * One advertisementLocation row: an advertisement placed at one location, in order.
 */
data class AdvertisementImage(
  val eventId: Long,
  val advertisementId: Long,
  val locationId: Long,
  val locationOrder: Int
) {
  /**
   * trimMargin cuts each line up to its '|', printing one field per line under a bracketed header.
   */
  override fun toString(): String = """
  |AdvertisementLocation [
  |  eventId: $eventId
  |  advertisementId: $advertisementId
  |  locationId: $locationId
  |  locationOrder: $locationOrder
  |]
  """.trimMargin()
}
