/*
 * Immutable description of one event row for the list adapter. Its generated equality compares
 * every field, which EventItemModule uses to detect content changes, while id identifies the row.
 */
package com.syrefen.multievent.ui.list

import androidx.annotation.ColorInt
import com.syrefen.Theme
import com.minyushov.adapter.AdapterItem
import java.util.Date

internal data class EventItem(
    val id: Long,
    val title: String,
    val startDate: Date?,
    val endDate: Date?,
    val hidden: Boolean,
    val location: String?,
    val status: String?,
    val date: CharSequence?,
    val icon: String?,
    val thumbnail: String?,
    val thumbnailColor: Int,
    val theme: Theme,
    @ColorInt val textColor: Int,
    @ColorInt val dominantColor: Int
) : AdapterItem
