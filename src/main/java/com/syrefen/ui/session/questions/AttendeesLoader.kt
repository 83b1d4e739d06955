/*
 * Fetches the attendees referenced by one page of questions, passing the token, the locale and the
 * collected attendee ids to the model's API.
 */
package com.syrefen.ui.session.questions

import com.syrefen.api.mobile.entities.Attendees
import com.syrefen.api.mobile.entities.Page
import com.syrefen.api.mobile.entities.Questions

/**
 * Method object, which loads attendees from remote.
 */
internal class AttendeesLoader(
  private val model: SessionQuestionsModel,
  private val token: String,
  private val locale: String,
  private val questions: Page<Questions.Item>
) {

  /**
   * mapNotNull drops items without an attendeeId and keeps any duplicate ids, so a page with no
   * attendee ids sends an empty list.
   */
  suspend operator fun invoke(): List<Attendees.Item> =
    model.api.getAttendees(
      token,
      locale,
      questions.items.mapNotNull(Questions.Item::attendeeId).toList()
    )
}
