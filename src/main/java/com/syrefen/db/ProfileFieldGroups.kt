/*
 * Holds the id, title and optional icon of a profile field group, the row type of the mapper-free
 * profileFieldGroups query; equality and hashing use all three.
 */
package com.syrefen.db

public class ProfileFieldGroups(
  public val id: String,
  public val title: String,
  public val icon: String?
) {
  override fun toString(): String = """
  |ProfileFieldGroups [
  |  id: $id
  |  title: $title
  |  icon: $icon
  |]
  """.trimMargin()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ProfileFieldGroups) return false

    if (id != other.id) return false
    if (title != other.title) return false
    if (icon != other.icon) return false

    return true
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + title.hashCode()
    // A null icon contributes 0 to the hash.
    result = 31 * result + (icon?.hashCode() ?: 0)
    return result
  }
}
