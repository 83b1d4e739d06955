/*
 * Two list-row kinds that mark a poll, by its id, as either rated or not yet rated.
 */
package com.syrefen.ui.session.info.adapter

import com.minyushov.adapter.AdapterItem

sealed class PollRatingItem(private val pollId: Long) : AdapterItem {

  data class Rated(
      val pollId: Long
  ) : PollRatingItem(pollId)

  data class NotRated(
      val pollId: Long
  ) : PollRatingItem(pollId)
}
