/*
 * Carries an attendee id and an integer rating amount for a scanner rating call.
 */
package com.syrefen.api.mobile.entities

data class ScannerRating(var attendeeId: Long, var amount: Int)
