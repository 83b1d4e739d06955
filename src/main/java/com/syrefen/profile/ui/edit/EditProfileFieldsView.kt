/*
 * Keeps keyboard focus on the same field across state saving: onSaveInstanceState records the id
 * of the deepest focused view, onRestoreInstanceState puts it back into pendingFocusId, and the
 * next onRequestFocusInDescendants call focuses that view once. Without a pending id it falls back
 * to FocusFinder, and in both cases it declines to focus a child that lies outside the visible
 * scroll range.
 */
package com.syrefen.profile.ui.edit

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.core.os.bundleOf

internal class EditProfileFieldsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private val tempRect = Rect()
    private var pendingFocusId: Int? = null

    /**
     * Follows focusedChild down through nested groups to the leaf that holds focus, giving null
     * when nothing inside has focus.
     */
    private fun findDeepestFocusedView(): View? {
        var view = focusedChild

        while (view is ViewGroup) {
            view = view.focusedChild
        }

        return view
    }

    private fun isOutOfViewport(child: View): Boolean = !isInViewport(child, height)

    /**
     * Maps the child's rect into this view's scrolled coordinates and checks for overlap with
     * scrollY to scrollY + height: with scrollY 300 and height 500, a child spanning 790 to 900
     * counts, and one starting at 820 does not.
     */
    private fun isInViewport(child: View, height: Int): Boolean {
        child.getDrawingRect(tempRect)
        offsetDescendantRectToMyCoords(child, tempRect)
        return tempRect.bottom >= scrollY && tempRect.top <= scrollY + height
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // The pending id is cleared as soon as it is read, so only the first focus request after a
        // restore targets it; an id not found here falls back to FocusFinder.
        val currentPendingFocus = pendingFocusId
        val pendingView = currentPendingFocus?.let {
            findViewById<View>(it).also { pendingFocusId = null }
        }

        // FocusFinder searches by geometry, so the logical forward and backward directions are
        // turned into down and up.
        val focusDirection = when (direction) {
            FOCUS_BACKWARD -> FOCUS_UP
            FOCUS_FORWARD -> FOCUS_DOWN
            else -> direction
        }

        val nextChild = pendingView ?: when (previouslyFocusedRect) {
            null -> FocusFinder.getInstance().findNextFocus(this, null, focusDirection)
            else -> FocusFinder.getInstance().findNextFocusFromRect(
                this,
                previouslyFocusedRect,
                focusDirection
            )
        } ?: return false

        // Returning false leaves focus where it was rather than focusing a child that is scrolled
        // out of view.
        return when {
            isOutOfViewport(nextChild) -> false
            else -> nextChild.requestFocus(focusDirection, previouslyFocusedRect)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            pendingFocusId = state.getInt("fields.state.focus")
            super.onRestoreInstanceState(state.getParcelable("fields.state.super"))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        // Also stored in pendingFocusId, so a focus request after saving targets the same view.
        pendingFocusId = findDeepestFocusedView()?.id

        return bundleOf(
            "fields.state.super" to super.onSaveInstanceState(),
            "fields.state.focus" to pendingFocusId
        )
    }

    companion object
}
