/*
 * Holds one attendee row as a value object. Equality and hashing cover all fifteen properties, so
 * two instances built from the same values compare equal and land in the same set or map slot.
 * Names, company, position and the three image fields may be null. Role is converted to and from a
 * String through the adapter held in Adapters.
 */
package com.syrefen.db

import com.squareup.sqldelight.ColumnAdapter

public class AttendeeDetails(
  public val id: Long,
  public val eventId: Long,
  public val locale: String,
  public val firstName: String?,
  public val lastName: String?,
  public val company: String?,
  public val position: String?,
  public val thumbnail: String?,
  public val image: String?,
  public val originalImage: String?,
  public val authorized: Boolean,
  public val refused: Boolean,
  public val organizer: Boolean,
  public val hidden: Boolean,
  public val role: AttendeeRole
) {
  /**
   * trimMargin strips everything up to and including each leading pipe, leaving one property per
   * line indented by two spaces; null values print as null.
   */
  override fun toString(): String = """
  |AttendeeDetails [
  |  id: $id
  |  eventId: $eventId
  |  locale: $locale
  |  firstName: $firstName
  |  lastName: $lastName
  |  company: $company
  |  position: $position
  |  thumbnail: $thumbnail
  |  image: $image
  |  originalImage: $originalImage
  |  authorized: $authorized
  |  refused: $refused
  |  organizer: $organizer
  |  hidden: $hidden
  |  role: $role
  |]
  """.trimMargin()

  /**
   * Compares property by property in declaration order and returns false at the first difference;
   * nullable strings match when both are null, and role uses its own equals.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AttendeeDetails) return false

    if (id != other.id) return false
    if (eventId != other.eventId) return false
    if (locale != other.locale) return false
    if (firstName != other.firstName) return false
    if (lastName != other.lastName) return false
    if (company != other.company) return false
    if (position != other.position) return false
    if (thumbnail != other.thumbnail) return false
    if (image != other.image) return false
    if (originalImage != other.originalImage) return false
    if (authorized != other.authorized) return false
    if (refused != other.refused) return false
    if (organizer != other.organizer) return false
    if (hidden != other.hidden) return false
    if (role != other.role) return false

    return true
  }

  /**
   * Folds every property in as result = 31 * result + h, where null strings give 0 and booleans
   * give 1 or 0; id 2 and eventId 3 give 2, then 31 * 2 + 3 = 65.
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
    result = 31 * result + (image?.hashCode() ?: 0)
    result = 31 * result + (originalImage?.hashCode() ?: 0)
    result = 31 * result + (if (authorized) 1 else 0)
    result = 31 * result + (if (refused) 1 else 0)
    result = 31 * result + (if (organizer) 1 else 0)
    result = 31 * result + (if (hidden) 1 else 0)
    result = 31 * result + role.hashCode()
    return result
  }

  /**
   * Holds the one ColumnAdapter that converts role between AttendeeRole and a String.
   */
  public class Adapters(
    public val roleAdapter: ColumnAdapter<AttendeeRole, String>
  )
}
