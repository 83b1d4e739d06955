package com.syrefen.meetings.ui.locations.local

/**
 * The [EditLocationPresenter] router.
 */
interface EditLocationRouter {

    /**
     * Leaves the edit screen.
     */
    fun close()

}
