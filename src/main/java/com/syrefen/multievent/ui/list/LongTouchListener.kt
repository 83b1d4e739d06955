/*
 * Records the time of each press and compares it on release. Only a qualifying release is
 * consumed, so every other event reaches the view's normal handling.
 */
package com.syrefen.multievent.ui.list

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

// Calls onLongTouch when a touch is released more than four seconds after it started.
internal class LongTouchListener(private val onLongTouch: (View) -> Unit) : View.OnTouchListener {

    /**
     * Zero until the first ACTION_DOWN, then overwritten by each new press.
     */
    private var downTime = 0L

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                false
            }

            MotionEvent.ACTION_UP -> {
                // This is wall-clock time, so a clock change during a press alters the duration.
                // Exactly 4000 ms does not qualify.
                if (System.currentTimeMillis() - downTime > 4000L) {
                    onLongTouch(view)
                    true
                } else false
            }

            else -> false
        }
    }
}
