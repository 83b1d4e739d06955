/*
 * Projection of one session's rating returned by sessionRatingItem: the poll id and whether it is
 * rated, with a multi-line toString.
 */
package com.syrefen.polls.db

import com.syrefen.polls.data.SessionRatingStatus

data class SessionRatingItem(
    val pollId: Long,
    val status: SessionRatingStatus
) {
    override fun toString(): String = """
  |SessionRatingItem [
  |  pollId: $pollId
  |  status: $status
  |]
  """.trimMargin()
}
