/*
 * Request body carrying the list of question ids to look up likes for.
 */
package com.syrefen.api.mobile.entities

class QuestionLikesRequest(private val questionIds: List<Long>)
