/*
 * mapEntries maps items one to one and keeps their order. A session's style picks its entry type,
 * and an ad's enabled flag picks its ad type. The private extensions copy the fields into the
 * chosen type.
 */
package app.schedule

import com.syrefen.db.SessionStyle
import com.syrefen.db.TagVisibility
import com.syrefen.ui.schedule.common.view.SessionSubtitleFormat

/**
 * Turns the sessions and advertisements read from the event database into the entries and ads
 * that the schedule lists show, keeping their order.
 */
internal object ScheduleItemMapper {

    /**
     * Without a subtitle format the entries get an empty subtitle. Items that are already entries
     * or ads pass through unchanged.
     */
    fun mapEntries(sessions: List<ScheduleItem>, subtitleFormat: SessionSubtitleFormat?): List<ScheduleItem> =
        sessions.map { item ->
            when (item) {
                is ScheduleItem.ScheduleSession -> item.toEntry(subtitleFormat?.format(item) ?: "")
                is ScheduleItem.ScheduleAdvertisement -> item.toAd()
                else -> item
            }
        }

    private fun ScheduleItem.ScheduleSession.toEntry(subtitle: CharSequence): ScheduleItem.ScheduleEntry =
        when (style) {
            // Only REPORT entries carry speakers and tags. Tags are kept only if visible in the
            // schedule and are joined with ", ". For example, visible A, hidden B and visible C
            // give "A, C".
            SessionStyle.REPORT -> ScheduleItem.ScheduleEntry.ReportEntry(
                eventId, serverId, title, startDate, endDate, isFavorite, subtitle, speakers,
                tags.filter { it.visibility == TagVisibility.VISIBLE_IN_SCHEDULE }.joinToString { it.name }
            )
            // EVENT entries keep the icon and subtitle but carry no speakers or tags.
            SessionStyle.EVENT -> ScheduleItem.ScheduleEntry.EventEntry(
                eventId, serverId, title, startDate, endDate, isFavorite, icon, subtitle
            )
            // FILLER entries take no subtitle, so the subtitle worked out in mapEntries goes
            // unused for them.
            SessionStyle.FILLER -> ScheduleItem.ScheduleEntry.FillerEntry(
                eventId, serverId, title, startDate, endDate, isFavorite, icon
            )
        }

    /**
     * An ad that shows its title is a text ad, any other an image ad.
     */
    private fun ScheduleItem.ScheduleAdvertisement.toAd(): ScheduleItem.AdItem =
        if (isEnabled) {
            // The choice depends only on isEnabled. Both branches pass the same fields; only the
            // resulting ad type differs.
            ScheduleItem.AdItem.TextAd(
                id, sessionId, title, startDate, endDate, actionUrl, imageUrl, backgroundStyle,
                gradientColor_start, gradientColor_end, onTapAction, priority, isEnabled, subtitle
            )
        } else {
            ScheduleItem.AdItem.ImageAd(
                id, sessionId, title, startDate, endDate, actionUrl, imageUrl, backgroundStyle,
                gradientColor_start, gradientColor_end, onTapAction, priority, isEnabled, subtitle
            )
        }
}
