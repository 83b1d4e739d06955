package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TagQueries2 : Transacter {
	fun selectNameByServerId(eventId: Long, serverId: Long, locale: String): Query<String>

	fun selectTag(eventId: Long, locale: String, serverId: Long): Query<Tag2>

	/**
	 * serverId is a String here, while the other tag queries take a Long.
	 */
	fun selectIdByServerId(eventId: Long, serverId: String): Query<Long>

	fun deleteTag(eventId: Long, locale: String)

	/**
	 * Removes every tag of the event and locale whose serverId is not in the list, which keeps
	 * only the latest sync set.
	 */
	fun deleteTagsExcept(eventId: Long, locale: String, serverIds: Collection<Long>)

	fun insertTag(tag: Tag2)
}
