/*
 * Holds one profile field for an event and locale, placed in a group at an ordered position, with
 * flags for hiding, read-only and search.
 */
package com.syrefen.db

data class ProfileField2(
        val id: String,
        val eventId: Long,
        val locale: String,
        val groupId: String,
        val type: String,
        val label: String,
        val hint: String?,
        val hiddenForUsers: Boolean,
        val canBeHiddenSwitchVisible: Boolean,
        val canBeHiddenSwitchTitle: String?,
        val readOnly: Boolean,
        val searchable: Boolean,
        val position: Int
) {
    /**
     * The hint and switch title may be null and then print as "null".
     */
    override fun toString(): String = """
  |ProfileField [
  |  id: $id
  |  eventId: $eventId
  |  locale: $locale
  |  groupId: $groupId
  |  type: $type
  |  label: $label
  |  hint: $hint
  |  hiddenForUsers: $hiddenForUsers
  |  canBeHiddenSwitchVisible: $canBeHiddenSwitchVisible
  |  canBeHiddenSwitchTitle: $canBeHiddenSwitchTitle
  |  readOnly: $readOnly
  |  searchable: $searchable
  |  position: $position
  |]
  """.trimMargin()
}
