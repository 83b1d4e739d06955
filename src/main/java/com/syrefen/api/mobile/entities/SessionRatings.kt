/*
 * Wraps the list of session rating polls under the JSON key ratingPolls.
 */
package com.syrefen.api.mobile.entities

class SessionRatings(
    val ratingPolls: List<SessionRating>
)
