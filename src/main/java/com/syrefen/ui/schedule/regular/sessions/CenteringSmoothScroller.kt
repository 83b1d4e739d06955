/*
 * Smooth-scrolls a list so the target item lands in the middle of the container with an overshoot.
 * Near either end of the content it instead moves by a fixed distance derived from edgeSpace,
 * using a decelerating curve.
 */
package com.syrefen.ui.schedule.regular.sessions

import android.content.Context
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

internal class CenteringSmoothScroller(
    context: Context,
    private val containerSize: Int,
    private val totalSize: Int,
    private val edgeSpace: Int
) : LinearSmoothScroller(context) {

    // near the ends the scroll stops at the edge, otherwise the target is centered with an overshoot
    override fun onTargetFound(
        targetView: View,
        state: RecyclerView.State,
        action: RecyclerView.SmoothScroller.Action
    ) {
        val halfSize = containerSize / 2
        // This is the distance from the container's center to the target's center. For example, a
        // container 1000 wide and a target spanning 700..900 give 800 - 500 = 300.
        val offset = (targetView.left + targetView.right) / 2 - halfSize
        // A larger overshoot tension is used for short offsets, and a smaller one once the target
        // lies more than half a container away.
        val tension = if (offset > halfSize) 1.5f else 2.0f
        val closeOnTheLeft = offset < 0 && edgeSpace <= abs(offset)
        // On the right, the target counts as close once its offset reaches the remaining
        // scrollable room, totalSize minus edgeSpace and containerSize.
        val closeOnTheRight = offset > 0 && totalSize - (edgeSpace + containerSize) <= offset
        val decelerate = androidx.interpolator.view.animation.FastOutSlowInInterpolator()
        when {
            closeOnTheLeft -> action.update(-edgeSpace, 0, 300, decelerate)
            closeOnTheRight -> action.update(totalSize - (edgeSpace + containerSize), 0, 300, decelerate)
            else -> action.update(offset, 0, 500, OvershootInterpolator(tension))
        }
    }
}
