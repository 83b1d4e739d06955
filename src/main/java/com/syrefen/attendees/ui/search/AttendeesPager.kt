package com.syrefen.attendees.ui.search

import androidx.paging.PagingData
import com.syrefen.api.mobile.entities.Attendees
import com.syrefen.api.mobile.entities.Page
import com.syrefen.attendees.data.AttendeeItem
import kotlinx.coroutines.flow.Flow

/**
 * Attendees pager.
 */
interface AttendeesPager {

  /**
   * Changes the query.
   *
   * @param query    A search string.
   * @param onResult A callback that is invoked when the result is fetched.
   * @return Paging flow.
   */
  fun search(query: String, onResult: (Page<Attendees.Item>) -> Unit): Flow<PagingData<AttendeeItem>>

  /**
   * Invalidates the paging source.
   */
  fun invalidate()
}
