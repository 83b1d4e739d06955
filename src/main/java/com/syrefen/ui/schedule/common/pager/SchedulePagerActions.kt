package com.syrefen.ui.schedule.common.pager

import com.syrefen.pager.PagerPresenter2

/**
 * Interface for the calls to the pager presenter.
 */
interface SchedulePagerActions : PagerPresenter2 {

    /**
     * Opens the filters.
     */
    fun openFilters()
}
