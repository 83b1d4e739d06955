/*
 * Turns a stored event into a row of the event list. It fills in defaults for a missing title,
 * thumbnail and colours, and formats the date range using the context's locale settings.
 */
package app.mappers

import android.content.Context
import android.graphics.Color
import android.text.format.DateUtils
import app.theme.ThemeColors
import com.syrefen.multievent.data.Event
import com.syrefen.multievent.ui.list.EventItem

/**
 * Makes a row of the event list from a stored event. Events without a backend id can't be opened,
 * so they make no row.
 */
internal class EventItemMapper(private val context: Context) {

    fun map(event: Event): EventItem? {
        val id = event.eventId ?: return null
        // Light grey is used when the event has no colour, and it also becomes dominantColor when
        // none is given.
        val thumbnailColor = event.color ?: Color.LTGRAY
        return EventItem(
            id = id,
            title = event.title.orEmpty(),
            startDate = event.startDate,
            endDate = event.endDate,
            hidden = event.hidden,
            location = event.place,
            status = event.status,
            date = formatDate(event),
            icon = event.iconUrl,
            thumbnail = event.thumbnailUrl ?: event.backgroundUrl,
            thumbnailColor = thumbnailColor,
            theme = event.theme,
            textColor = ThemeColors.textColor(event.theme, context),
            dominantColor = event.backgroundDominantColor ?: thumbnailColor
        )
    }

    private fun formatDate(event: Event): CharSequence? {
        val start = event.startDate ?: return null
        // hideDate overrides the dates: it gives no text even when both dates are present.
        if (event.hideDate) {
            return null
        }
        // A missing end date gives a one-day range, with start used as both ends.
        val end = event.endDate ?: start
        return DateUtils.formatDateRange(context, start.time, end.time, DateUtils.FORMAT_SHOW_DATE)
    }
}
