package com.syrefen.attendees.ui.pager.common

import com.syrefen.attendees.data.AttendeeItem

interface PagerCallbacks {

    /**
     * A null item is accepted and passed through as is; clear is the separate way to empty the
     * pager.
     */
    fun setItems(item: AttendeeItem?)

    fun clear()
}
