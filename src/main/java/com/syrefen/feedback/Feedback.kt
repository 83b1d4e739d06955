/*
 * Holds the recipient address and subject line for a feedback email.
 */
package com.syrefen.feedback

data class Feedback(val address: String, val subject: String)
