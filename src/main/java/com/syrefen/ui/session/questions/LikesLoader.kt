/*
 * Requests likes for one page of questions through the model's questions API, authenticated by the
 * given token.
 */
package com.syrefen.ui.session.questions

import com.syrefen.api.mobile.entities.Page
import com.syrefen.api.mobile.entities.Questions

/**
 * Method object, which loads likes from remote.
 */
internal class LikesLoader(
  private val model: SessionQuestionsModel,
  private val token: String,
  private val questions: Page<Questions.Item>
) {

  /**
   * Every item's id is sent, in page order.
   */
  suspend operator fun invoke() =
    model.questionsApi.getLikes(
      token,
      questions.items.map(Questions.Item::id)
    )
}
