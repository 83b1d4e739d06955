/*
 * Converts API sessions into database rows for one event and locale: session rows, attachments,
 * group links, location slots, and, for report-style sessions only, speaker entries and tag
 * records. Each per-session mapper returns null when the session id or another required field is
 * missing. The collection versions drop those sessions and flatten the rest into one list.
 */
package app.mapping

import com.syrefen.api.content.entities.Session
import com.syrefen.db.Session2
import com.syrefen.db.SessionAdvancedSettings
import com.syrefen.db.SessionAttachment
import com.syrefen.db.SessionGroup
import com.syrefen.db.SessionLocation
import com.syrefen.db.SessionRecord
import com.syrefen.db.SessionSpeaker
import com.syrefen.db.SessionStyle
import java.util.EnumSet

/**
 * A null attachment list gives an empty list, and attachments that lack an id or a title are
 * dropped.
 */
private fun mapAttachments(attachments: List<Session.Attachment>?, eventId: Long, sessionId: Long, locale: String): List<SessionAttachment> =
    attachments?.mapNotNull { attachment ->
        attachment.toAttachmentEntity(eventId, sessionId, locale)
    } ?: listOf()

private fun Session.Attachment.toAttachmentEntity(eventId: Long, sessionId: Long, locale: String): SessionAttachment? {
    val attachmentId = id ?: return null
    val title = title ?: return null

    return SessionAttachment(attachmentId, eventId, locale, sessionId, size, title, type, url, external)
}

/**
 * Settings are matched to enum constants by case-insensitive name and kept only when enabled. Any
 * non-null list, even an empty one, also gets ADVANCED_SETTINGS_ENABLED, so EnumSet.copyOf never
 * sees an empty list, which it would reject. For example, [("unknown", true)] gives
 * {ADVANCED_SETTINGS_ENABLED}, and null gives an empty set.
 */
private fun List<Session.Setting>?.toAdvancedSettings(): EnumSet<SessionAdvancedSettings> =
    this
        ?.mapNotNull { setting -> SessionAdvancedSettings.values().firstOrNull { it.name.equals(setting.name, ignoreCase = true) && setting.enabled } }
        ?.plus(SessionAdvancedSettings.ADVANCED_SETTINGS_ENABLED)
        ?.run { EnumSet.copyOf(this) }
        ?: EnumSet.noneOf(SessionAdvancedSettings::class.java)

/**
 * Sessions without an id add no attachments.
 */
internal fun List<Session>.toAttachmentEntities(eventId: Long, locale: String): List<SessionAttachment> =
    mapNotNull { session -> session.id?.let { sessionId -> mapAttachments(session.attachments, eventId, sessionId, locale) } }.flatten()

internal fun Collection<Session>.toSessionEntities(eventId: Long, locale: String): List<Session2> =
    mapNotNull { session -> session.toSessionEntity(eventId, locale) }

/**
 * Returns null if any of the six required fields is null.
 */
internal fun Session.toSessionEntity(eventId: Long, locale: String): Session2? {
    val id = this.id ?: return null
    val title = this.title ?: return null
    val startDate = this.startDate ?: return null
    val startDateUtc = this.startDateUtc ?: return null
    val endDate = this.endDate ?: return null
    val endDateUtc = this.endDateUtc ?: return null

    // The style is an ordinal index: null means EVENT, and an index outside the enum's range, such
    // as -1, also falls back to EVENT.
    val style = SessionStyle.values().getOrElse(style ?: SessionStyle.EVENT.ordinal) { SessionStyle.EVENT }
    val settings = settings.toAdvancedSettings()

    return Session2(
        id, eventId, locale, title, startDate, startDateUtc, endDate, endDateUtc,
        icon, thumbnail, image, description, style, settings
    )
}

/**
 * Returns null only when the id is missing; otherwise the list always has at least one entry.
 */
internal fun Session.toSessionLinks(eventId: Long): List<SessionGroup>? {
    val sessionId = id ?: return null

    return groupIds
        .map { groupId -> SessionGroup(eventId, sessionId, groupId) }
        // A session without groups is linked to group 0.
        .ifEmpty { listOf(SessionGroup(eventId, sessionId, 0)) }
}

internal fun Collection<Session>.toSessionLinks(eventId: Long): List<SessionGroup> =
    mapNotNull { session -> session.toSessionLinks(eventId) }.flatten()

internal fun Session.toSessionSlots(eventId: Long): List<SessionLocation>? {
    val sessionId = id ?: return null

    // The position is the 0-based index in locationIds, so slot order follows the API order; an
    // empty list gives no slots, not null.
    return locationIds.mapIndexed { position, locationId ->
        SessionLocation(eventId, sessionId, locationId, position.toLong())
    }
}

internal fun Collection<Session>.toSessionSlots(eventId: Long): List<SessionLocation> =
    mapNotNull { session -> session.toSessionSlots(eventId) }.flatten()

internal fun Session.toReportEntries(eventId: Long): List<SessionSpeaker>? {
    // The raw style number is compared with REPORT's ordinal, so a null or unknown style is never
    // treated as a report.
    if (style != SessionStyle.REPORT.ordinal) return null
    val sessionId = id ?: return null

    return speakerIds.mapIndexed { position, speakerId ->
        SessionSpeaker(eventId, sessionId, speakerId, position.toLong())
    }
}

internal fun Collection<Session>.toReportEntries(eventId: Long): List<SessionSpeaker> =
    mapNotNull { session -> session.toReportEntries(eventId) }.flatten()

internal fun Session.toReportSections(eventId: Long): List<SessionRecord>? {
    // The report check comes before the id check, so non-report sessions return null even when
    // they have an id.
    if (style != SessionStyle.REPORT.ordinal) return null
    val sessionId = id ?: return null

    // A session without tags gets a single entry with tag id -1.
    return if (tagIds.isEmpty()) {
        listOf(SessionRecord(eventId, sessionId, -1, 0))
    } else {
        // Positions start at 0 and follow the order of tagIds.
        tagIds.mapIndexed { position, tagId -> SessionRecord(eventId, sessionId, tagId, position.toLong()) }
    }
}

internal fun Collection<Session>.toReportSections(eventId: Long): List<SessionRecord> =
    mapNotNull { session -> session.toReportSections(eventId) }.flatten()
