/*
 * Closes the current screen; the key gives one to the presenter.
 */
package com.syrefen.meetings.ui.date

interface ScreenCloser {
    fun close()
}
