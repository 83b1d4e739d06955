/*
 * Carries one editable profile field as returned by editProfileFields; its properties follow the
 * order of that query's mapper parameters, and equality and hashing span all eight of them.
 */
package com.syrefen.db

public class EditProfileFields(
  public val id: String,
  public val groupId: String,
  public val type: String,
  public val label: String,
  public val hint: String?,
  public val canBeHiddenSwitchVisible: Boolean,
  public val canBeHiddenSwitchTitle: String?,
  public val readOnly: Boolean
) {
  /**
   * After trimMargin strips the pipe margins, each property prints on its own indented line; a
   * null hint or switch title prints as null.
   */
  override fun toString(): String = """
  |EditProfileFields [
  |  id: $id
  |  groupId: $groupId
  |  type: $type
  |  label: $label
  |  hint: $hint
  |  canBeHiddenSwitchVisible: $canBeHiddenSwitchVisible
  |  canBeHiddenSwitchTitle: $canBeHiddenSwitchTitle
  |  readOnly: $readOnly
  |]
  """.trimMargin()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is EditProfileFields) return false

    if (id != other.id) return false
    if (groupId != other.groupId) return false
    if (type != other.type) return false
    if (label != other.label) return false
    if (hint != other.hint) return false
    if (canBeHiddenSwitchVisible != other.canBeHiddenSwitchVisible) return false
    if (canBeHiddenSwitchTitle != other.canBeHiddenSwitchTitle) return false
    if (readOnly != other.readOnly) return false

    return true
  }

  /**
   * Uses the 31-multiplier fold over all eight properties, with nulls as 0 and booleans as 1 or 0,
   * so equal instances always hash alike.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + groupId.hashCode()
    result = 31 * result + type.hashCode()
    result = 31 * result + label.hashCode()
    result = 31 * result + (hint?.hashCode() ?: 0)
    result = 31 * result + (if (canBeHiddenSwitchVisible) 1 else 0)
    result = 31 * result + (canBeHiddenSwitchTitle?.hashCode() ?: 0)
    result = 31 * result + (if (readOnly) 1 else 0)
    return result
  }
}
