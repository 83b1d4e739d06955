/*
 * Holds a speaker row for an event and locale. Names, company, position and thumbnail are
 * nullable; authorized and hidden are plain flags. It carries a subset of the AttendeeDetails
 * properties, without image, originalImage, refused, organizer or role.
 */
package com.syrefen.db

public class Speaker(
  public val id: Long,
  public val eventId: Long,
  public val locale: String,
  public val firstName: String?,
  public val lastName: String?,
  public val company: String?,
  public val position: String?,
  public val thumbnail: String?,
  public val authorized: Boolean,
  public val hidden: Boolean
) {
  /**
   * trimMargin removes each pipe margin, leaving one indented line per property.
   */
  override fun toString(): String = """
  |Speaker [
  |  id: $id
  |  eventId: $eventId
  |  locale: $locale
  |  firstName: $firstName
  |  lastName: $lastName
  |  company: $company
  |  position: $position
  |  thumbnail: $thumbnail
  |  authorized: $authorized
  |  hidden: $hidden
  |]
  """.trimMargin()

  /**
   * Returns false at the first differing property, checking all ten in declaration order.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Speaker) return false

    if (id != other.id) return false
    if (eventId != other.eventId) return false
    if (locale != other.locale) return false
    if (firstName != other.firstName) return false
    if (lastName != other.lastName) return false
    if (company != other.company) return false
    if (position != other.position) return false
    if (thumbnail != other.thumbnail) return false
    if (authorized != other.authorized) return false
    if (hidden != other.hidden) return false

    return true
  }

  /**
   * For id 1 and eventId 2, the first two steps give 1, then 31 + 2 = 33; null strings add 0.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + eventId.hashCode()
    result = 31 * result + locale.hashCode()
    result = 31 * result + (firstName?.hashCode() ?: 0)
    result = 31 * result + (lastName?.hashCode() ?: 0)
    result = 31 * result + (company?.hashCode() ?: 0)
    result = 31 * result + (position?.hashCode() ?: 0)
    result = 31 * result + (thumbnail?.hashCode() ?: 0)
    result = 31 * result + (if (authorized) 1 else 0)
    result = 31 * result + (if (hidden) 1 else 0)
    return result
  }
}
