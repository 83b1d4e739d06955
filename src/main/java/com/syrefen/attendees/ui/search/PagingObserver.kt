/*
 * Hands each PagingData from the view model's LiveData to the adapter, bound to the view's
 * lifecycle so that loading follows it.
 */
package com.syrefen.attendees.ui.search

import androidx.lifecycle.Observer
import androidx.paging.PagingData
import com.syrefen.attendees.data.AttendeeItem

internal class PagingObserver(
    private val model: AttendeesSearchViewModel,
    private val view: AttendeesSearchView
) : Observer<PagingData<AttendeeItem>> {

    override fun onChanged(data: PagingData<AttendeeItem>) {
        model.adapter.submitData(view.lifecycle, data)
    }
}
