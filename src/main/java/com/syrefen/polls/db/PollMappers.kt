/*
 * Converts API poll and session-rating entities into database rows and poll-session links,
 * silently dropping polls that lack required fields.
 */
package com.syrefen.polls.db

import com.syrefen.api.mobile.entities.Poll
import com.syrefen.api.mobile.entities.SessionRating
import com.syrefen.polls.data.PollStatus
import com.syrefen.polls.data.SessionRatingStatus

/**
 * Each poll yields one PollSession per entry in its sessions list, pairing its event id and poll
 * id with that session id; a poll whose eventId or id is null contributes no links.
 */
fun Collection<Poll>.toPollSessionKeys(): Collection<PollSession> =
    flatMap { poll ->
        poll.sessions.mapNotNull {
            val sessionId = it.toLong()
            poll.eventId?.let { eventId ->
                poll.id?.let { pollId ->
                    PollSession(eventId, pollId, sessionId)
                }
            }
        }
    }

/**
 * A poll becomes a record only when id, name, eventId and updatedDate are all non-null; the rest
 * are skipped without error.
 */
fun Collection<Poll>.toPollRecords(): Collection<PollRecord> =
        mapNotNull {
            // Copying into locals lets the null check smart-cast these values to non-null types
            // for the PollRecord constructor.
            val id = it.id
            val name = it.name
            val eventId = it.eventId
            val updatedDate = it.updatedDate
            if (id != null && name != null && eventId != null && updatedDate != null) {
                // Any status other than ACTIVE or FINISHED becomes NOT_STARTED.
                val status = when (it.status) {
                    Poll.Status.ACTIVE -> PollStatus.STARTED
                    Poll.Status.FINISHED -> PollStatus.FINISHED
                    else -> PollStatus.NOT_STARTED
                }

                PollRecord(id, eventId, name, status, updatedDate)
            } else {
                null
            }
        }

/**
 * Unlike polls, ratings map one-to-one with no filtering; the when has no else, so a new API
 * status constant stops this from compiling until it is handled.
 */
fun Collection<SessionRating>.toSessionRatingRecords(): Collection<SessionRatingRecord> =
    map { rating ->
        SessionRatingRecord(
            rating.pollId,
            rating.eventId,
            rating.sessionId,
            status = when (rating.status) {
                SessionRating.Status.RATED -> SessionRatingStatus.RATED
                SessionRating.Status.NOT_RATED -> SessionRatingStatus.NOT_RATED
            },
            updatedDate = rating.updatedDate
        )
    }
