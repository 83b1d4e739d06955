/*
 * Holds one poll-to-session link row; toString prints the three ids one per line between brackets.
 */
package com.syrefen.polls.db

/**
 * A stored link between a poll and a session of the same event.
 */
data class PollSession(
    val eventId: Long,
    val pollId: Long,
    val sessionId: Long
) {
    override fun toString(): String = """
  |PollSession [
  |  eventId: $eventId
  |  pollId: $pollId
  |  sessionId: $sessionId
  |]
  """.trimMargin()
}
