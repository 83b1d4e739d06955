/*
 * Holds what is needed to load one event's content in a given locale, with value equality over the
 * event, locales, paths and version, so two requests for the same content compare equal.
 */
package com.syrefen.service.update

import com.syrefen.api.content.entities.EventSettings
import java.util.Date

class EventDataRequest(
    val eventId: Long,
    val appLocale: String,
    val contentPath: String,
    val privateContentPath: String,
    val contentLocale: String,
    val version: Date,
    val settings: EventSettings,
    val forced: Boolean
) {
    // Settings and the forced flag are not part of equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EventDataRequest

        if (eventId != other.eventId) return false
        if (appLocale != other.appLocale) return false
        if (contentPath != other.contentPath) return false
        if (privateContentPath != other.privateContentPath) return false
        if (contentLocale != other.contentLocale) return false
        // Date equality compares millisecond time, so versions differing only in milliseconds are
        // unequal here, unlike the second-precision version check.
        if (version != other.version) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same six fields as equals, combined with the usual 31 multiplier, so equal
        // requests hash equally.
        var result = eventId.hashCode()
        result = 31 * result + appLocale.hashCode()
        result = 31 * result + contentPath.hashCode()
        result = 31 * result + privateContentPath.hashCode()
        result = 31 * result + contentLocale.hashCode()
        result = 31 * result + version.hashCode()
        return result
    }
}
