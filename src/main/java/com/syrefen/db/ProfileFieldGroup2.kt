/*
 * Stores one profile field group for an event and locale, with a title, an optional icon and an
 * Int position. Equality and hashing cover all six properties.
 */
package com.syrefen.db

public class ProfileFieldGroup2(
  public val id: String,
  public val eventId: Long,
  public val locale: String,
  public val title: String,
  public val icon: String?,
  public val position: Int
) {
  /**
   * The printed header reads ProfileFieldGroup, without the 2, so log output shows that name.
   */
  override fun toString(): String = """
  |ProfileFieldGroup [
  |  id: $id
  |  eventId: $eventId
  |  locale: $locale
  |  title: $title
  |  icon: $icon
  |  position: $position
  |]
  """.trimMargin()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ProfileFieldGroup2) return false

    if (id != other.id) return false
    if (eventId != other.eventId) return false
    if (locale != other.locale) return false
    if (title != other.title) return false
    if (icon != other.icon) return false
    if (position != other.position) return false

    return true
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + eventId.hashCode()
    result = 31 * result + locale.hashCode()
    result = 31 * result + title.hashCode()
    result = 31 * result + (icon?.hashCode() ?: 0)
    // Position is an Int whose hash is its own value, so it is added without a hashCode call.
    result = 31 * result + position
    return result
  }
}
