/*
 * Read-only projection of a poll's id, name and status, produced by the pollItem query, with a
 * multi-line toString.
 */
package com.syrefen.polls.db

import com.syrefen.polls.data.PollStatus

data class PollItem(
    val id: Long,
    val name: String,
    val status: PollStatus
) {
    override fun toString(): String = """
  |PollItem [
  |  id: $id
  |  name: $name
  |  status: $status
  |]
  """.trimMargin()
}
