/*
 * Converts API advertisements into database rows: one Advertisement2 each, link rows per ACL group
 * and image rows per location. Every converter yields null for an advertisement without an id, and
 * the collection versions drop those nulls and flatten the lists.
 */
package app.mapping

import com.syrefen.api.content.entities.Advertisement
import com.syrefen.db.Advertisement2
import com.syrefen.db.AdvertisementBackgroundStyle
import com.syrefen.db.AdvertisementImage
import com.syrefen.db.AdvertisementLink
import com.syrefen.db.AdvertisementOnTapAction

internal fun Collection<Advertisement>.toAdvertisementEntities(appId: Long, locale: String) =
        mapNotNull { it.toAdvertisementEntity(appId, locale) }

/**
 * Returns null when id, startDate, endDate or title is null; the remaining properties are copied
 * as they are.
 */
internal fun Advertisement.toAdvertisementEntity(appId: Long, locale: String): Advertisement2? {
    return id?.let { id ->
        val start = startDate ?: return null
        val end = endDate ?: return null
        val image = image
        val thumbnail = thumbnail
        val showOverlay = isShowTitle
        val titleColor = titleColor
        // actionOnTap is read as an ordinal: null falls back to DO_NOTHING's ordinal, and an
        // out-of-range value such as -1 makes getOrNull return null, which also ends in
        // DO_NOTHING.
        val action = AdvertisementOnTapAction.values().let { it.getOrNull(actionOnTap ?: AdvertisementOnTapAction.DO_NOTHING.ordinal) }
                ?: AdvertisementOnTapAction.DO_NOTHING
        val link = logo
        val title = title ?: return null
        val text = site
        // Same ordinal lookup as the tap action, defaulting to GRADIENT.
        val bgStyle = AdvertisementBackgroundStyle.values().let { it.getOrNull(backgroundStyle ?: AdvertisementBackgroundStyle.GRADIENT.ordinal) }
                ?: AdvertisementBackgroundStyle.GRADIENT
        val gradientStart = startColor
        val gradientEnd = endColor

        Advertisement2(id, appId, locale, title, start, end, image, thumbnail, showOverlay, titleColor, action, link, text, bgStyle, gradientStart, gradientEnd)
    }
}

internal fun Advertisement.toAdvertisementLinks(appId: Long): List<AdvertisementLink>? {
    return id?.let { id ->
        val groups = aclGroups.map { groupId -> AdvertisementLink(appId, id, groupId) }
        // Without ACL groups the advertisement gets a single link with group id 0
        if (groups.isEmpty()) listOf(AdvertisementLink(appId, id, 0L)) else groups
    }
}

internal fun Collection<Advertisement>.toAdvertisementLinkLists(appId: Long) =
        mapNotNull { it.toAdvertisementLinks(appId) }.flatten()

/**
 * Each location id becomes an image row whose index keeps the list order; no locations gives an
 * empty list rather than null.
 */
internal fun Advertisement.toAdvertisementImages(appId: Long) =
        id?.let { id ->
            val groups = locations.mapIndexed { index, locationId -> AdvertisementImage(appId, id, locationId, index) }
            groups
        }

internal fun Collection<Advertisement>.toAdvertisementImageLists(appId: Long) =
        mapNotNull { it.toAdvertisementImages(appId) }.flatten()
