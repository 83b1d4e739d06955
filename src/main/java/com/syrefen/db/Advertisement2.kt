/*
 * Holds one advertisement row, and a nested bundle of the converters its date and enum columns
 * need when read or written. Its toString prints every field as a readable block.
 */
package com.syrefen.db

import com.squareup.sqldelight.ColumnAdapter
import java.util.Date

data class Advertisement2(
        val serverId: Long,
        val eventId: Long,
        val locale: String,
        val title: String,
        val startDate: Date,
        val endDate: Date,
        val image: String?,
        val thumbnail: String?,
        val showTitle: Boolean,
        val titleColor: Int?,
        val onTapAction: AdvertisementOnTapAction,
        val logo: String?,
        val site: String?,
        val backgroundStyle: AdvertisementBackgroundStyle,
        val startColor: Int?,
        val endColor: Int?
) {
    /**
     * trimMargin strips everything up to and including each leading '|' and drops the blank first
     * and last lines, so output starts at "Advertisement [" and null fields print as "null".
     */
    override fun toString(): String = """
  |Advertisement [
  |  serverId: $serverId
  |  eventId: $eventId
  |  locale: $locale
  |  title: $title
  |  startDate: $startDate
  |  endDate: $endDate
  |  image: $image
  |  thumbnail: $thumbnail
  |  showTitle: $showTitle
  |  titleColor: $titleColor
  |  onTapAction: $onTapAction
  |  logo: $logo
  |  site: $site
  |  backgroundStyle: $backgroundStyle
  |  startColor: $startColor
  |  endColor: $endColor
  |]
  """.trimMargin()

    /**
     * Dates are stored as Long and the two enums as String; Adapters.kt passes the same date
     * converter for both dates.
     */
    class AdvertisementAdapters(
            val startDateAdapter: ColumnAdapter<Date, Long>,
            val endDateAdapter: ColumnAdapter<Date, Long>,
            val onTapActionAdapter: ColumnAdapter<AdvertisementOnTapAction, String>,
            val backgroundStyleAdapter: ColumnAdapter<AdvertisementBackgroundStyle, String>
    )
}
