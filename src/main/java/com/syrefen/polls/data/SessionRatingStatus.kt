/*
 * Whether a session has been rated, persisted by ordinal, so constant order matters.
 */
package com.syrefen.polls.data

enum class SessionRatingStatus {
    NOT_RATED,
    RATED
}
