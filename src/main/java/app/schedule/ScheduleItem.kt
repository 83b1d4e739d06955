/*
 * Models every row a schedule list can show as one sealed hierarchy of AdapterItem values, so a
 * `when` over ScheduleItem must handle each case. Every item carries an event id, a server id, a
 * title, and a start and end date. Favourite state lives in a private base field that is read
 * through isFavorite. AdItem and ScheduleEntry hold what is displayed, while the ScheduleData
 * classes hold rows together with their locations. Most data-class subclasses redeclare the shared
 * fields as overrides, so their equals, hashCode and copy cover those fields.
 */
package app.schedule

import com.syrefen.db.AdvertisementBackgroundStyle
import com.syrefen.db.AdvertisementOnTapAction
import com.syrefen.db.ScheduleLocation
import com.syrefen.db.ScheduleSpeaker
import com.syrefen.db.ScheduleTag
import com.syrefen.db.SessionStyle
import com.minyushov.adapter.AdapterItem
import java.util.Date

/**
 * These constructor values back the open properties. When a subclass overrides one of them, reads
 * return the subclass field instead, although the base copy is still stored.
 */
sealed class ScheduleItem(
    open val eventId: Long,
    open val serverId: Long,
    open val title: String,
    open val startDate: Date,
    open val endDate: Date,
    private val favorite: Boolean
) : AdapterItem {

    /**
     * This is open so that entries and sessions can expose their own constructor flag. Classes
     * that do not override it, the two ads and ScheduleAdvertisement, return the false their
     * constructors pass here.
     */
    open val isFavorite get() = favorite

    /**
     * Ads pass favorite as a fixed false, so an ad never reports itself as a favourite. The
     * private display fields here are separate from the public fields that ImageAd and TextAd
     * declare under the same names, and outside code can only read the subclass ones.
     */
    sealed class AdItem(
        eventId: Long,
        serverId: Long,
        title: String,
        startDate: Date,
        endDate: Date,
        open val site: String?,
        private val image: String?,
        private val backgroundStyle: AdvertisementBackgroundStyle,
        private val startColor: Int?,
        private val endColor: Int?,
        open val actionOnTap: AdvertisementOnTapAction,
        private val titleColor: Int?,
        private val showTitle: Boolean,
        private val logo: String?
    ) : ScheduleItem(eventId, serverId, title, startDate, endDate, false) {

        /**
         * This has exactly the same fields as TextAd, so only the class tells the two apart. Two
         * ads with equal fields but different classes are not equal.
         */
        data class ImageAd(
            override val eventId: Long,
            override val serverId: Long,
            override val title: String,
            override val startDate: Date,
            override val endDate: Date,
            override val site: String?,
            val image: String?,
            val backgroundStyle: AdvertisementBackgroundStyle,
            val startColor: Int?,
            val endColor: Int?,
            override val actionOnTap: AdvertisementOnTapAction,
            val titleColor: Int?,
            val showTitle: Boolean,
            val logo: String?
        ) : AdItem(
            eventId,
            serverId,
            title,
            startDate,
            endDate,
            site,
            image,
            backgroundStyle,
            startColor,
            endColor,
            actionOnTap,
            titleColor,
            showTitle,
            logo
        )

        /**
         * This mirrors ImageAd field for field, including image and backgroundStyle. Turning one
         * kind into the other therefore means passing every field to the other constructor.
         */
        data class TextAd(
            override val eventId: Long,
            override val serverId: Long,
            override val title: String,
            override val startDate: Date,
            override val endDate: Date,
            override val site: String?,
            val image: String?,
            val backgroundStyle: AdvertisementBackgroundStyle,
            val startColor: Int?,
            val endColor: Int?,
            override val actionOnTap: AdvertisementOnTapAction,
            val titleColor: Int?,
            val showTitle: Boolean,
            val logo: String?
        ) : AdItem(
            eventId,
            serverId,
            title,
            startDate,
            endDate,
            site,
            image,
            backgroundStyle,
            startColor,
            endColor,
            actionOnTap,
            titleColor,
            showTitle,
            logo
        )
    }

    /**
     * Each entry passes its favourite flag to the base, and each subclass also overrides
     * isFavorite with the same value, so reads get the data-class field.
     */
    sealed class ScheduleEntry(
        eventId: Long,
        serverId: Long,
        title: String,
        startDate: Date,
        endDate: Date,
        favorite: Boolean
    ) : ScheduleItem(eventId, serverId, title, startDate, endDate, favorite) {

        /**
         * This is the plainest entry: a title, a time range and an optional icon, with no
         * subtitle.
         */
        data class FillerEntry(
            override val eventId: Long,
            override val serverId: Long,
            override val title: String,
            override val startDate: Date,
            override val endDate: Date,
            override val isFavorite: Boolean,
            val icon: String?
        ) : ScheduleEntry(eventId, serverId, title, startDate, endDate, isFavorite)

        /**
         * The subtitle is a CharSequence rather than a String, so it can hold styled text.
         */
        data class EventEntry(
            override val eventId: Long,
            override val serverId: Long,
            override val title: String,
            override val startDate: Date,
            override val endDate: Date,
            override val isFavorite: Boolean,
            val icon: String?,
            val subtitle: CharSequence
        ) : ScheduleEntry(eventId, serverId, title, startDate, endDate, isFavorite)

        /**
         * Speakers stay a list here, but tags are a single CharSequence instead of the
         * List<ScheduleTag> that ScheduleSession carries.
         */
        data class ReportEntry(
            override val eventId: Long,
            override val serverId: Long,
            override val title: String,
            override val startDate: Date,
            override val endDate: Date,
            override val isFavorite: Boolean,
            val subtitle: CharSequence,
            val speakers: List<ScheduleSpeaker>,
            val tags: CharSequence
        ) : ScheduleEntry(eventId, serverId, title, startDate, endDate, isFavorite)
    }

    /**
     * Rows read from the event database, with the locations they take place in; ScheduleItemMapper
     * turns them into the entries and ads above.
     */
    sealed class ScheduleData(
        eventId: Long,
        serverId: Long,
        title: String,
        startDate: Date,
        endDate: Date,
        favorite: Boolean
    ) : ScheduleItem(eventId, serverId, title, startDate, endDate, favorite) {
        /**
         * This is abstract so each row supplies its own list. ScheduleSession and
         * ScheduleAdvertisement both take it from their constructors, and nothing stops it from
         * being empty.
         */
        abstract val locations: List<ScheduleLocation>
    }

    /**
     * This is nested directly in ScheduleItem, not in ScheduleData, although it extends
     * ScheduleData. It keeps a nullable locationId beside the full locations list.
     */
    data class ScheduleSession(
        override val eventId: Long,
        override val serverId: Long,
        override val title: String,
        override val startDate: Date,
        override val endDate: Date,
        override val locations: List<ScheduleLocation>,
        val locationId: Long?,
        val speakers: List<ScheduleSpeaker>,
        val tags: List<ScheduleTag>,
        val icon: String?,
        val style: SessionStyle,
        override val isFavorite: Boolean
    ) : ScheduleData(eventId, serverId, title, startDate, endDate, isFavorite)

    /**
     * An advertisement row: sessionId is the ad's server id, id its event, imageUrl its image,
     * isEnabled whether its title shows, priority the title colour, subtitle its logo, actionUrl
     * its site and sessionServerId the location it is shown in.
     */
    data class ScheduleAdvertisement(
        val sessionId: Long,
        val id: Long,
        override val title: String,
        override val startDate: Date,
        override val endDate: Date,
        override val locations: List<ScheduleLocation>,
        val sessionServerId: Long?,
        val imageUrl: String?,
        val isEnabled: Boolean,
        val priority: Int?,
        val onTapAction: AdvertisementOnTapAction,
        val subtitle: String?,
        val actionUrl: String?,
        val backgroundStyle: AdvertisementBackgroundStyle,
        val gradientColor_start: Int?,
        val gradientColor_end: Int?
    ) : ScheduleData(id, sessionId, title, startDate, endDate, false)
}
