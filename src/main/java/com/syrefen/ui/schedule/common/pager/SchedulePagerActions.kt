package com.syrefen.ui.schedule.common.pager

import com.syrefen.pager.PagerPresenter

/**
 * Interface for the calls to the pager presenter.
 */
interface SchedulePagerActions : PagerPresenter {

    /**
     * Opens the filters.
     */
    fun openFilters()
}
