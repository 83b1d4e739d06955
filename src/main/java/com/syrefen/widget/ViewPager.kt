package com.syrefen.widget

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View

/**
 * A simple implementation of a view pager with a function of children state restoring.
 */
class ViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : androidx.viewpager.widget.ViewPager(context, attrs) {

    var swipeEnabled = true
    private var savedState: SparseArray<Parcelable>? = null

    override fun addView(child: View, index: Int) {

        super.addView(child, index)

        // Pages added after restoration get the saved hierarchy state, since the pager creates
        // them lazily.
        savedState?.let {
            child.restoreHierarchyState(it)
        }
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {

        super.dispatchRestoreInstanceState(container)

        // The container is kept after the base restore so later pages can use it.
        savedState = container
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        return try {
            // With swipes disabled, the base handler is never called and touches are not
            // intercepted.
            this.swipeEnabled && super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // Errors of the base implementation are ignored
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {

        return try {
            // A disabled swipe reports the touch as not handled.
            this.swipeEnabled && super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // Errors of the base implementation are ignored
            false
        }
    }
}
