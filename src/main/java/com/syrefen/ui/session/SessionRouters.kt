/*
 * Groups the three routers a session screen navigates with: one each for info, questions and
 * polls.
 */
package com.syrefen.ui.session

import com.syrefen.ui.session.info.SessionInfoRouter
import com.syrefen.ui.session.polls.PollsRouter
import com.syrefen.ui.session.questions.AttendeeClickListener

interface SessionRouters {
  val infoRouter: SessionInfoRouter
  val questionsRouter: AttendeeClickListener
  val pollsRouter: PollsRouter
}
