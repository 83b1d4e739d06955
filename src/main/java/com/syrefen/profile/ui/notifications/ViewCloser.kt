package com.syrefen.profile.ui.notifications

/** Allows to close the screen. */
interface ViewCloser {

    /**
     * Leaves the current screen.
     */
    fun close()
}
