/*
 * Request body with a question's text for a session and an anonymity flag.
 */
package com.syrefen.api.mobile.entities

class CreateQuestionRequest(private val sessionId: Long, private val message: String, private val anonymous: Boolean)
