/*
 * Holds one speaker linked to a session by sessionId, with optional name, company and thumbnail,
 * and prints each property on its own line.
 */
package com.syrefen.db

data class ScheduleSpeaker(
	val id: Long,
	val firstName: String?,
	val lastName: String?,
	val company: String?,
	val thumbnail: String?,
	val sessionId: Long
) {
	override fun toString(): String = """
  |ScheduleSpeaker [
  |  id: $id
  |  firstName: $firstName
  |  lastName: $lastName
  |  company: $company
  |  thumbnail: $thumbnail
  |  sessionId: $sessionId
  |]
  """.trimMargin()
}
