/*
 * Holds one link between an event's advertisement and an access group.
 */
package com.syrefen.db

/**
 * One advertisementGroup row: an advertisement shown to one access group.
 */
data class AdvertisementLink(
  val eventId: Long,
  val advertisementId: Long,
  val groupId: Long
) {
  /**
   * Prints one field per line under a bracketed header; trimMargin cuts each line up to its '|'.
   */
  override fun toString(): String = """
  |AdvertisementGroup [
  |  eventId: $eventId
  |  advertisementId: $advertisementId
  |  groupId: $groupId
  |]
  """.trimMargin()
}
