/*
 * Response listing Questions.Likes entries, each a question id, like count and likedByMe flag.
 */
package com.syrefen.api.mobile.entities

class QuestionLikesResponse(val items: List<Questions.Likes>)
