package com.syrefen.ui.session.info.adapter

import com.minyushov.adapter.g_2

/**
 * Rated and NotRated both hold only pollId, so two items of one subtype are equal exactly when
 * their poll ids match.
 */
sealed class PollRatingItem(private val pollId: Long) : g_2 {

  data class Rated(
      val pollId: Long
  ) : PollRatingItem(pollId)

  data class NotRated(
      val pollId: Long
  ) : PollRatingItem(pollId)
}
