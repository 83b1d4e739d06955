/*
 * Wraps one error string from a rating call, with the known codes kept as constants beside it.
 */
package com.syrefen.api.mobile.entities

data class ScannerRatingError(var error: String) {
    /**
     * Compare the error field against these constants rather than against repeated string
     * literals.
     */
    companion object {
        const val ATTENDEE_NOT_AUTHORIZED = "attendeeNotAuthorized"
        const val ATTENDEE_NOT_FOUND = "attendeeNotFound"
        const val GAMIFICATION_DISABLED = "gamificationIsTurnedOff"
        const val MANUAL_RATING_DISABLED = "manualChargeRuleIsTurnedOff"
        const val NOT_ENOUGH_RATING = "notEnoughRating"
    }
}
