/*
 * Animates a search input's background between its two TransitionDrawable layers. It remembers
 * which layer it last moved to, so repeated calls do nothing.
 */
package com.syrefen.multievent.ui.search

import android.graphics.drawable.TransitionDrawable

internal class EventsSearchInputBackground(private val drawable: TransitionDrawable) {
    private var state: DrawableState = DrawableState.DEFAULT

    fun highlight() {
        if (state == DrawableState.HIGHLIGHTED) {
            return
        }
        state = DrawableState.HIGHLIGHTED
        drawable.startTransition(TRANSITION_TIME_MS)
    }

    fun unhighlight() {
        // This guard matters because reverseTransition flips direction, so a second unhighlight
        // would fade back to the highlighted layer.
        if (state == DrawableState.DEFAULT) {
            return
        }
        state = DrawableState.DEFAULT
        drawable.reverseTransition(TRANSITION_TIME_MS)
    }

    companion object {
        private const val TRANSITION_TIME_MS = 150
    }

    private enum class DrawableState {
        DEFAULT, HIGHLIGHTED
    }
}
