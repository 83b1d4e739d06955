/*
 * Pairs an event id with its public id string as a value object compared and hashed on both.
 */
package com.syrefen.db

public class EventPublicId(
  public val eventId: Long,
  public val eventPublicId: String
) {
  override fun toString(): String = """
  |EventPublicId [
  |  eventId: $eventId
  |  eventPublicId: $eventPublicId
  |]
  """.trimMargin()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is EventPublicId) return false

    if (eventId != other.eventId) return false
    if (eventPublicId != other.eventPublicId) return false

    return true
  }

  override fun hashCode(): Int {
    var result = eventId.hashCode()
    // With eventId 1 and public id "a": 31 * 1 + 97 = 128.
    result = 31 * result + eventPublicId.hashCode()
    return result
  }
}
