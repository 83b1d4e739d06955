/*
 * Pairs a session header with flags telling whether polls and questions exist.
 */
package com.syrefen.ui.session

import com.syrefen.db.SessionDetailsHeader

data class SessionDetailsData(
  val headerData: SessionDetailsHeader,
  val hasPolls: Boolean,
  val hasQuestions: Boolean,
)
