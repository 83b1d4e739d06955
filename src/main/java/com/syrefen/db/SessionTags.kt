/*
 * Holds a tag name and an Int color, compared and hashed on both.
 */
package com.syrefen.db

public class SessionTags(
  public val name: String,
  public val color: Int
) {
  override fun toString(): String = """
  |SessionTags [
  |  name: $name
  |  color: $color
  |]
  """.trimMargin()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SessionTags) return false

    if (name != other.name) return false
    if (color != other.color) return false

    return true
  }

  override fun hashCode(): Int {
    var result = name.hashCode()
    // Color is added as is: name "x" (hash 120) with color 5 gives 31 * 120 + 5 = 3725.
    result = 31 * result + color
    return result
  }
}
