/*
 * Row type for one speaker on a session's details, returned by
 * SessionDetailsQueries.sessionDetailsSpeaker.
 */
package com.syrefen.db

data class SessionDetailsSpeaker(
  val id: Long,
  val firstName: String?,
  val lastName: String?,
  val company: String?,
  val position: String?,
  val thumbnail: String?,
  val authorized: Boolean
) {
  /**
   * Prints each field on its own line under a header; null fields appear as the text null.
   */
  override fun toString(): String = """
  |SessionDetailsSpeaker [
  |  id: $id
  |  firstName: $firstName
  |  lastName: $lastName
  |  company: $company
  |  position: $position
  |  thumbnail: $thumbnail
  |  authorized: $authorized
  |]
  """.trimMargin()
}
