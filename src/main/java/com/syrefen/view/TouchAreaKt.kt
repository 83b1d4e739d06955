/*
 * Enlarges the touch targets of child views by installing a touch delegate on their parent, built
 * from each child's hit rectangle grown by a pixel margin on every side. If the parent is already
 * laid out the delegate is built at once; otherwise a one-shot layout listener builds it after the
 * next layout pass. A parent that already has a touch delegate is left unchanged, so only the
 * first call for each parent takes effect.
 */
package com.syrefen.view

import android.graphics.Rect
import android.view.View
import android.view.ViewParent
import androidx.core.view.ViewCompat
import touch.TouchExpansionDelegate

/**
 * Casts the receiver to View, so a non-View parent throws ClassCastException; returns that parent.
 */
fun ViewParent.expandTouchArea(touchExpansionPx: Int, vararg views: View): View {
    val parent = this as View
    if (parent.touchDelegate != null) {
        return parent
    }
    if (ViewCompat.isLaidOut(parent) && !parent.isLayoutRequested) {
        if (parent.touchDelegate == null) {
            var delegate: CompositeTouchDelegate? = null
            for (view in views) {
                val bounds = Rect()
                view.getHitRect(bounds)
                // Negative insets grow the rect: a 10x10 hit rect with touchExpansionPx 8 becomes
                // 26x26, reaching 8 px past each edge.
                bounds.inset(-touchExpansionPx, -touchExpansionPx)
                // The first view becomes the composite's own target, and later views are wrapped
                // as extra delegates it forwards to.
                if (delegate == null) {
                    delegate = CompositeTouchDelegate(bounds, view)
                } else {
                    delegate.addDelegate(TouchExpansionDelegate(bounds, view))
                }
            }
            // With no views the delegate stays null and the parent gets no touch delegate.
            parent.touchDelegate = delegate
        }
        return parent
    }

    // Hit rects are only valid after layout, so defer until the next layout pass
    parent.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Removed first so the listener runs only once.
            view.removeOnLayoutChangeListener(this)
            // Checked again because another call may have installed a delegate before this layout.
            if (parent.touchDelegate == null) {
                var delegate: CompositeTouchDelegate? = null
                for (touchView in views) {
                    val bounds = Rect()
                    touchView.getHitRect(bounds)
                    bounds.inset(-touchExpansionPx, -touchExpansionPx)
                    if (delegate == null) {
                        delegate = CompositeTouchDelegate(bounds, touchView)
                    } else {
                        delegate.addDelegate(TouchExpansionDelegate(bounds, touchView))
                    }
                }
                parent.touchDelegate = delegate
            }
        }
    })

    return parent
}

/**
 * Single-view variant that returns null when the parent is not a View.
 */
fun View.expandParentTouchArea(touchExpansionPx: Int): View? {
    val parent = parent as? View ?: return null
    if (parent.touchDelegate != null) {
        return parent
    }
    if (ViewCompat.isLaidOut(parent) && !parent.isLayoutRequested) {
        if (parent.touchDelegate == null) {
            val bounds = Rect()
            this.getHitRect(bounds)
            bounds.inset(-touchExpansionPx, -touchExpansionPx)
            // A plain expansion delegate is enough here because only one view is involved.
            parent.touchDelegate = TouchExpansionDelegate(bounds, this)
        }
        return parent
    }

    // Hit rects are only valid after layout, so defer until the next layout pass
    parent.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            view.removeOnLayoutChangeListener(this)
            if (parent.touchDelegate == null) {
                val bounds = Rect()
                this@expandParentTouchArea.getHitRect(bounds)
                bounds.inset(-touchExpansionPx, -touchExpansionPx)
                parent.touchDelegate = TouchExpansionDelegate(bounds, this@expandParentTouchArea)
            }
        }
    })

    return parent
}
