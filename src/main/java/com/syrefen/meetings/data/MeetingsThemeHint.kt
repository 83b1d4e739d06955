/*
 * Pairs a profile's theme text with the Date it was last used.
 */
package com.syrefen.meetings.data

import java.util.Date

data class MeetingsThemeHint(val profileId: Long, val text: String, val lastUsageAt: Date)
