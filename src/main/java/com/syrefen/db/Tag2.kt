/*
 * Models a tag for an event and locale with an Int color and a TagVisibility value. TagAdapter
 * supplies the converter that keeps visibility in a String column.
 */
package com.syrefen.db

import com.squareup.sqldelight.ColumnAdapter

data class Tag2(
	val serverId: Long,
	val eventId: Long,
	val locale: String,
	val name: String,
	val color: Int,
	val visibility: TagVisibility
) {
	override fun toString(): String = """
  |Tag [
  |  serverId: $serverId
  |  eventId: $eventId
  |  locale: $locale
  |  name: $name
  |  color: $color
  |  visibility: $visibility
  |]
  """.trimMargin()

	class TagAdapter(val visibilityAdapter: ColumnAdapter<TagVisibility, String>)
}
