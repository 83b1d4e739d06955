/*
 * Fans one touch event out to this delegate's own target and then to each added delegate,
 * reporting the event handled if any of them accepts it.
 */
package com.syrefen.view

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

internal class CompositeTouchDelegate(bounds: Rect, delegateView: View) : TouchDelegate(bounds, delegateView) {

    private val delegates = ArrayList<TouchDelegate>()

    fun addDelegate(delegate: TouchDelegate) {
        delegates.add(delegate)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val eventX: Float = event.x
        val eventY: Float = event.y

        var handled = super.onTouchEvent(event)

        for (delegate in delegates) {
            // Each delegate may have shifted the event location, so restore it first
            event.setLocation(eventX, eventY)
            // Non-short-circuit `or` lets every delegate still see the event after an earlier one
            // has handled it.
            handled = handled or delegate.onTouchEvent(event)
        }

        return handled
    }
}
