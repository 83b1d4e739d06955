/*
 * Models one session of an event in a locale, with local and UTC start and end dates, optional
 * icon, thumbnail, image and description, a style and a set of advanced settings. The nested
 * SessionAdapters class bundles the column adapters that convert the non-primitive fields to and
 * from their stored forms.
 */
package com.syrefen.db

import com.squareup.sqldelight.ColumnAdapter
import java.util.Date
import java.util.EnumSet

data class Session2(

    val serverId: Long,

    val eventId: Long,

    val locale: String,

    val title: String,

    val startDate: Date,

    val startDateUtc: Date,

    val endDate: Date,

    val endDateUtc: Date,

    val icon: String?,

    val thumbnail: String?,

    val image: String?,

    val description: String?,

    val style: SessionStyle,

    val settings: EnumSet<SessionAdvancedSettings>
) {
    override fun toString(): String = """
    |Session [
    |  serverId: $serverId
    |  eventId: $eventId
    |  locale: $locale
    |  title: $title
    |  startDate: $startDate
    |  startDateUtc: $startDateUtc
    |  endDate: $endDate
    |  endDateUtc: $endDateUtc
    |  icon: $icon
    |  thumbnail: $thumbnail
    |  image: $image
    |  description: $description
    |  style: $style
    |  settings: $settings
    |]
    """.trimMargin()

    /**
     * The four dates are stored as Long, style as String and the whole settings set as a single
     * Long; the constructor requires all six adapters, and none has a default.
     */
    class SessionAdapters(
        val startDateAdapter: ColumnAdapter<Date, Long>,
        val startDateUtcAdapter: ColumnAdapter<Date, Long>,
        val endDateAdapter: ColumnAdapter<Date, Long>,
        val endDateUtcAdapter: ColumnAdapter<Date, Long>,
        val styleAdapter: ColumnAdapter<SessionStyle, String>,
        val settingsAdapter: ColumnAdapter<EnumSet<SessionAdvancedSettings>, Long>)
}
