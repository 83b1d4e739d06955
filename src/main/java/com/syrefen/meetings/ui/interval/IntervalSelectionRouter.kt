/*
 * Declares the one navigation action the presenter needs: closing the screen.
 */
package com.syrefen.meetings.ui.interval

interface IntervalSelectionRouter {
    fun close()
}
