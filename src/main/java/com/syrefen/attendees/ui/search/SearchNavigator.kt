/*
 * Turns search-screen actions into navigation: going back through the navigation service, or
 * opening attendee details on a tab fixed by the search type.
 */
package com.syrefen.attendees.ui.search

import android.content.Context
import app.flow.services.navigationService
import com.syrefen.attendees.AttendeeSearchType
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.NameJoiner
import com.syrefen.attendees.data.AttendeeItem
import com.syrefen.attendees.ui.details.AttendeeKey
import flow.Flow

class SearchNavigator(
  private val context: Context,
  type: AttendeeSearchType
) {

  /**
   * Computed once at construction; speaker and attendee searches share the info tab, while chat
   * and meeting searches open their own tabs.
   */
  private val tabType = when (type) {
    AttendeeSearchType.SPEAKER, AttendeeSearchType.ATTENDEE -> AttendeeTabType.INFO
    AttendeeSearchType.CHAT_ATTENDEE -> AttendeeTabType.CHAT
    AttendeeSearchType.MEETING_ATTENDEE -> AttendeeTabType.MEETING
  }

  /**
   * Go to the back screen.
   */
  fun goBack() {
    context.navigationService().onBackPressed()
  }

  /**
   * Opens the attendee details for the attendee.
   *
   * @param item The attendee.
   */
  fun openDetails(item: AttendeeItem) {
    // Sets the details key on Flow, with first and last names joined by NameJoiner into one
    // display name.
    Flow
      .get(context)
      .set(AttendeeKey(item.eventId, item.id, NameJoiner.joinNames(item.firstName, item.lastName), tabType))
  }
}
