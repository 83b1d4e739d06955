/*
 * Scales a child of a CoordinatorLayout uniformly as its AppBarLayout dependency scrolls.
 * onLayoutChild records the child's top padding, content height and the parent width once the
 * child has a height. onDependentViewChanged turns the bar's top offset into a scale factor using
 * those values. The three values are written to a SavedState Parcelable, so scaling can resume
 * after a restore without another layout.
 */
package com.syrefen.multievent.ui.list

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View

import androidx.annotation.Keep
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

/**
 * CoordinatorLayout creates behaviors named in layouts by reflection through this (Context,
 * AttributeSet) constructor, so the class must survive shrinking.
 */
@Keep
class EventsViewLogoBehavior(context: Context, attributeSet: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attributeSet) {

    private var topPadding = 0
    /**
     * Stays 0 until a layout with a positive child height, and onDependentViewChanged uses 0 to
     * mean not yet measured.
     */
    private var contentHeight = 0
    private var parentWidth = 0

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        // Values are captured only once the child has a real height, since a zero height would
        // make the later division meaningless.
        if (child.height > 0) {
            topPadding = child.getPaddingTop()
            contentHeight = child.height - child.getPaddingBottom() - child.getPaddingTop()
            parentWidth = parent.width

            return true
        }

        return false
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (contentHeight > 0) {
            // dependency.top is 0 when the bar is expanded and negative as it scrolls up; with
            // contentHeight 200 and top -50, the scale is 0.75.
            val scaleY = (contentHeight + dependency.top) * 1.0f / contentHeight
            // Equals topPadding times (1 - scale), so with topPadding 40 and scale 0.75 the pivot
            // is at 10.
            child.pivotY = topPadding - topPadding * scaleY
            // The horizontal pivot is half the parent's width, measured in the child's own
            // coordinates.
            child.pivotX = parentWidth / 2f
            child.scaleY = scaleY
            child.scaleX = scaleY
            return true
        }

        return false
    }

    override fun onSaveInstanceState(parent: CoordinatorLayout, child: View): Parcelable? {
        return SavedState(topPadding, contentHeight, parentWidth)
    }

    override fun onRestoreInstanceState(parent: CoordinatorLayout, child: View, state: Parcelable) {
        if (state is SavedState) {
            topPadding = state.topPadding
            contentHeight = state.contentHeight
            parentWidth = state.parentWidth
        } else {
            super.onRestoreInstanceState(parent, child, state)
        }
    }

    /**
     * The write order in writeToParcel must match the read order in createFromParcel: topPadding,
     * contentHeight, then parentWidth.
     */
    private class SavedState(val topPadding: Int, val contentHeight: Int, val parentWidth: Int) : Parcelable {

        override fun describeContents(): Int {
            // The parcel holds only ints and no file descriptors, so no content flags apply.
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(topPadding)
            out.writeInt(contentHeight)
            out.writeInt(parentWidth)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.Creator<SavedState> {
                    override fun createFromParcel(parcel: Parcel): SavedState {
                        val topPadding = parcel.readInt()
                        val contentHeight = parcel.readInt()
                        val parentWidth = parcel.readInt()

                        return SavedState(topPadding, contentHeight, parentWidth)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}
