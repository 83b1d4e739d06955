/*
 * Lists what the attendee details presenter asks of its view: a progress state, the header, the
 * tab pager with its starting index, errors, the favourite toggle, and a meeting error dialog by
 * string resource. The presenter reads currentTab to know which tab is on screen.
 */
package com.syrefen.attendees.ui.details

import androidx.annotation.StringRes
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.data.AttendeeHeaderData

/**
 * The attendee screen as its presenter drives it.
 */
interface AttendeeDetailsContract2 {
    val currentTab: AttendeeTabType

    fun showProgress()
    fun hideProgress()
    fun showAttendee(header: AttendeeHeaderData)
    fun showTabs(tabs: List<AttendeeDetailsTab>, defaultIndex: Int)
    fun showLoadError()
    fun showError(throwable: Throwable)
    fun showFavorite(isChecked: Boolean)
    fun hideFavorite()
    fun showMeetingErrorDialog(@StringRes string: Int)
}
