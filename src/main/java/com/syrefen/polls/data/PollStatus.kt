/*
 * Lifecycle states of a poll, stored in the database by their ordinal position.
 */
package com.syrefen.polls.data

enum class PollStatus {
    STARTED,
    NOT_STARTED,
    FINISHED
}
