/*
 * Offers three ways to turn a schedule session into its subtitle: the location names alone, the
 * time range alone, or the time range followed by the location names. The time range fills
 * rangeformat_time with the start and end times. These are formatted by a TimeFormat built from a
 * 12-hour and a 24-hour pattern and fixed to GMT.
 */
package com.syrefen.ui.schedule.common.view

import app.schedule.ScheduleItem
import android.content.Context
import com.syrefen.text.TimeFormat
import res.StringIds
import java.util.TimeZone

internal interface SessionSubtitleFormat {

    fun format(session: ScheduleItem.ScheduleSession): CharSequence

    class Locations : SessionSubtitleFormat {

        override fun format(session: ScheduleItem.ScheduleSession): String {
            // Names are separated by ", ", and a session with no locations gives an empty string.
            return session.locations.joinToString { it.name }
        }
    }

    class LocationRangeSubtitleFormat(private val context: Context) : SessionSubtitleFormat {

        private val timeFormat =
            TimeFormat(context, StringIds.timeformat_12h, StringIds.timeformat_24h).apply {
                // Times are formatted in GMT rather than the device zone, so the same start date
                // gives the same clock time on any device.
                timeZone = TimeZone.getTimeZone("GMT")
            }

        override fun format(session: ScheduleItem.ScheduleSession): CharSequence {
            val timeRange = context.getString(
                StringIds.rangeformat_time,
                timeFormat.format(session.startDate),
                timeFormat.format(session.endDate)
            )

            // The range is always the first element, so a session with no locations gets the range
            // alone. With two locations the result is the range, then ", ", then each name
            // separated by ", ".
            return (listOf(timeRange) + session.locations.map { it.name }).joinToString()
        }
    }

    class RangeSubtitleFormat(private val context: Context) : SessionSubtitleFormat {

        private val timeFormat =
            TimeFormat(context, StringIds.timeformat_12h, StringIds.timeformat_24h).apply {
                timeZone = TimeZone.getTimeZone("GMT")
            }

        override fun format(session: ScheduleItem.ScheduleSession): String {
            return context.getString(
                StringIds.rangeformat_time,
                timeFormat.format(session.startDate),
                timeFormat.format(session.endDate)
            )
        }
    }
}
