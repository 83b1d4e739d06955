/*
 * Holds a profile field's id, group id and type, the row type of the mapper-free profileFields
 * query, compared and hashed on all three.
 */
package com.syrefen.db

public class ProfileFields(
  public val id: String,
  public val groupId: String,
  public val type: String
) {
  override fun toString(): String = """
  |ProfileFields [
  |  id: $id
  |  groupId: $groupId
  |  type: $type
  |]
  """.trimMargin()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ProfileFields) return false

    if (id != other.id) return false
    if (groupId != other.groupId) return false
    if (type != other.type) return false

    return true
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + groupId.hashCode()
    // All three are non-null, so each hash is folded in directly with the 31 multiplier.
    result = 31 * result + type.hashCode()
    return result
  }
}
