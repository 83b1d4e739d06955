/*
 * Converts API tags into database rows for one event and locale, skipping tags without an id, name
 * or color. A fixed tag with id -1 is always appended, matching the -1 tag id given to report
 * sessions without tags.
 */
package app.mapping

import com.syrefen.api.content.entities.Tag
import com.syrefen.db.Tag2
import com.syrefen.db.TagVisibility

internal fun Collection<Tag>.toTagEntities(eventId: Long, locale: String): List<Tag2> = mapNotNull { t ->
    val id = t.id ?: return@mapNotNull null
    val name = t.name ?: return@mapNotNull null
    val color = t.color ?: return@mapNotNull null

    Tag2(id, eventId, locale, name, color, t.visibilityFlag.toTagVisibility())
} + Tag2(-1, eventId, locale, "", 0xFFFFFF, TagVisibility.NEVER)

/**
 * 1 maps to visible, 0 to invisible, and null or any other value to NEVER.
 */
private fun Int?.toTagVisibility() = when (this) {
    1 -> TagVisibility.VISIBLE_IN_SCHEDULE
    0 -> TagVisibility.INVISIBLE_IN_SCHEDULE
    else -> TagVisibility.NEVER
}
