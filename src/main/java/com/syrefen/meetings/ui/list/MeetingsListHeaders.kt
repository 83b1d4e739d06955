/*
 * Supplies drawing helpers for the meetings list: a divider color holder and one-line header
 * layouts drawn above the first meeting of each status.
 */
package com.syrefen.meetings.ui.list

import android.content.Context
import android.text.StaticLayout
import androidx.core.content.ContextCompat
import com.syrefen.meetings.R
import com.syrefen.meetings.data.Meeting
import com.syrefen.recyclerview.SectionItemDecoration
import com.minyushov.adapter.AdapterItem

/**
 * Resolves the divider color from resources and wraps it in a SectionItemDecoration holder.
 */
internal fun createDividerDecoration(context: Context): SectionItemDecoration.SectionItemHolder {
    return SectionItemDecoration.SectionItemHolder(ContextCompat.getColor(context, R.color.meetings_list_divider))
}

// Builds a header layout for the first item of every meeting status, keyed by adapter position
internal fun List<AdapterItem>.buildHeaderLayouts(context: Context): Map<Int, StaticLayout> {
    val titleLayoutFactory = TitleLayoutFactory(context)

    // The position is taken before non-meeting items such as ProgressItem are dropped, so keys
    // stay real adapter positions. distinctBy keeps the first position seen for each status, so
    // statuses CONFIRMED, CONFIRMED, CANCELED at positions 0, 1, 2 give keys 0 and 2.
    return this
        .mapIndexed { index, item ->
            when (item) {
                is MeetingItem -> index to item.meetingStatus
                else -> null
            }
        }
        .filterNotNull()
        .distinctBy { (_, status) -> status }
        .map { (index, status) ->
            val titleRes = when (status) {
                Meeting.Status.WAIT_CONFIRMATION -> R.string.meetings_list_waiting
                Meeting.Status.NEED_CONFIRMATION -> R.string.meetings_list_pending
                Meeting.Status.CONFIRMED -> R.string.meetings_list_confirmed
                Meeting.Status.CANCELED -> R.string.meetings_list_canceled
                Meeting.Status.FINISHED -> R.string.meetings_list_finished
            }

            val text = context.getString(titleRes)
            index to titleLayoutFactory.buildLayout(text)
        }
        .toMap()
}
