/*
 * Fades, scales and slides views in and out with each view's own animate() animator, in two
 * styles. The suspend functions switch to the main dispatcher and return only when the animation
 * is over; the callback functions accept a null receiver and report completion through endAction.
 * Since a view has a single animator, most entry points cancel it first and then set it up. The
 * fade helpers start it through animateAfterLayout or awaitAnimationAfterLayout, which wait for a
 * first layout when the view has none yet. The slide functions start or await it directly.
 */
package com.syrefen.view

import android.view.View
import android.view.animation.AccelerateInterpolator
import androidxx.core.view.awaitEnd
import androidxx.core.view.awaitLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun View.hide(
    duration: Long = 300,
    startDelay: Long = 0,
    endVisibility: Int = View.INVISIBLE
) = withContext(Dispatchers.Main.immediate) {
    // A view that is already hidden or transparent is left alone, so endVisibility is not applied
    // in that case.
    if (visibility != View.VISIBLE || alpha == 0f) {
        return@withContext
    }
    // Stops any fade or scale still running so it cannot override the fade-out.
    animate().cancel()
    animate()
        .alpha(0f)
        .setStartDelay(startDelay)
        .setDuration(duration)
    awaitAnimationAfterLayout()
    // Runs only once the await returns; with the default INVISIBLE the view keeps its space in the
    // layout.
    visibility = endVisibility
}

fun View?.hideWithCallback(
    duration: Long = 300,
    startDelay: Long = 0,
    endVisibility: Int = View.INVISIBLE,
    endAction: (() -> Unit)? = null
) {
    // A missing view still fires endAction, so the caller's follow-up work always runs.
    if (this == null) {
        endAction?.invoke()
        return
    }

    // The cancel comes before the check, so a fade-in still at alpha 0 is stopped and stays
    // transparent.
    animate().cancel()
    if (visibility != View.VISIBLE || alpha == 0f) {
        endAction?.invoke()
        return
    }

    animate()
        .alpha(0f)
        .setStartDelay(startDelay)
        .setDuration(duration)
        .withEndAction {
            // Visibility changes only when the fade completes, so the view stays visible while
            // fading.
            visibility = endVisibility
            endAction?.invoke()
        }

    animateAfterLayout()
}

suspend fun View.hideBySlidingToTop(
    duration: Long = 300,
    startDelay: Long = 0
) = withContext(Dispatchers.Main.immediate) {
    // Resets to fully shown at rest so every slide starts from the same state; with a height of
    // 120 px it ends at translationY -120.
    alpha = 1f
    visibility = View.VISIBLE
    translationY = 0f
    animate()
        .setStartDelay(startDelay)
        .alpha(0f)
        .translationY(-height.toFloat())
        .setDuration(duration)
        .awaitEnd()
}

fun View?.showWithScaleIn(
    duration: Long = 300,
    startDelay: Long = 0,
    scaleY: Float = 0f,
    scaleX: Float = 0f,
    animateIfHidden: Boolean = false,
    endAction: (() -> Unit)? = null
) {
    if (this == null) {
        endAction?.invoke()
        return
    }

    animate().cancel()
    visibility = View.VISIBLE
    // Animates only when some alpha is left or animateIfHidden is set; otherwise the view becomes
    // VISIBLE at its current alpha and endAction runs at once.
    if (alpha > 0 || animateIfHidden) {
        // Before the first layout the animation starts from the first layout change instead.
        if (isLaidOut) {
            animateScaleIn(scaleY, scaleX, startDelay, duration, endAction)
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    // Removing the listener first makes it fire once, not on every later layout.
                    view.removeOnLayoutChangeListener(this)
                    animateScaleIn(scaleY, scaleX, startDelay, duration, endAction)
                }
            })
        }
    } else {
        endAction?.invoke()
    }
}

private fun View.animateScaleIn(
    scaleY: Float,
    scaleX: Float,
    startDelay: Long,
    duration: Long,
    endAction: (() -> Unit)?
) {
    // The start scales default to 0, so the view grows from a point to full size while fading in
    // from alpha 0.
    this.scaleY = scaleY
    this.scaleX = scaleX
    alpha = 0f
    animate()
        .setStartDelay(startDelay)
        .setDuration(duration)
        .scaleX(1f)
        .scaleY(1f)
        .alpha(1f)
        .withEndAction {
            // Restates the final values when the animation ends.
            visibility = View.VISIBLE
            this.scaleX = 1f
            this.scaleY = 1f
            endAction?.invoke()
        }
}

fun View?.hideWithScale(
    duration: Long,
    startDelay: Long = 0,
    endAction: (() -> Unit)? = null
) {
    if (this == null) {
        endAction?.invoke()
        return
    }

    animate().cancel()
    // A fully transparent view is only made INVISIBLE, without any animation.
    if (alpha > 0) {
        if (isLaidOut) {
            animateScaleOut(startDelay, duration, endAction)
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    animateScaleOut(startDelay, duration, endAction)
                }
            })
        }
    } else {
        visibility = View.INVISIBLE
        endAction?.invoke()
    }
}

private fun View.animateScaleOut(
    startDelay: Long,
    duration: Long,
    endAction: (() -> Unit)?
) {
    // The current scale is saved and put back after the fade, so the view grows to 2x while fading
    // and is invisible at its old scale afterwards, for example 1 to 2 and back to 1.
    val scaleX = scaleX
    val scaleY = scaleY
    animate()
        .setStartDelay(startDelay)
        .setDuration(duration)
        .alpha(0f)
        .scaleX(2f)
        .scaleY(2f)
        .withEndAction {
            visibility = View.INVISIBLE
            this.scaleX = scaleX
            this.scaleY = scaleY
            endAction?.invoke()
        }
}

suspend fun View.show(
    duration: Long = 300,
    startDelay: Long = 0
) = withContext(Dispatchers.Main.immediate) {
    // Only a view that is both VISIBLE and fully opaque is skipped; at alpha 0.5 it still fades
    // up.
    if (visibility == View.VISIBLE && alpha == 1f) {
        return@withContext
    }

    animate().cancel()
    // The view must be VISIBLE before the fade, or the fade could not be seen.
    visibility = View.VISIBLE
    animate()
        .alpha(1f)
        .setStartDelay(startDelay)
        .setDuration(duration)
    awaitAnimationAfterLayout()
}

fun View?.showWithCallback(
    duration: Long = 300,
    startDelay: Long = 0,
    endAction: (() -> Unit)? = null
) {
    if (this == null) {
        endAction?.invoke()
        return
    }

    if (visibility == View.VISIBLE && alpha == 1f) {
        endAction?.invoke()
        return
    }

    // Stops a running fade-out, whose end action would otherwise change visibility after this
    // fade-in.
    animate().cancel()

    animate()
        .alpha(1f)
        .setStartDelay(startDelay)
        .setDuration(duration)
        .withEndAction(endAction)

    // Starts the fade and makes the view VISIBLE, deferring the start until layout if needed.
    animateAfterLayout()
}

suspend fun View.showBySlidingFromBottom(
    duration: Long = 300,
    startDelay: Long = 0
) = withContext(Dispatchers.Main.immediate) {
    alpha = 0f
    visibility = View.VISIBLE
    // Starts one view height below its resting place, for example 120 px below for a height of
    // 120.
    translationY = height.toFloat()
    animate()
        .setStartDelay(startDelay)
        .alpha(1f)
        .translationY(0f)
        .setDuration(duration)
        .awaitEnd()
}

fun View.slideInFromBottom(
    duration: Long = 300,
    startDelay: Long = 0,
    endAction: (() -> Unit)? = null
) {
    // Callback form of showBySlidingFromBottom with the same start state.
    alpha = 0f
    visibility = View.VISIBLE
    translationY = height.toFloat()
    animate()
        .setStartDelay(startDelay)
        .alpha(1f)
        .translationY(0f)
        .setDuration(duration)
        .withEndAction(endAction)
        .start()
}

fun View.slideOutToTop(
    duration: Long = 300,
    startDelay: Long = 0,
    endAction: (() -> Unit)? = null
) {
    // No start values are reset, so the slide begins from the current alpha and translation; the
    // accelerating interpolator speeds it up as it leaves.
    visibility = View.VISIBLE
    animate()
        .setStartDelay(startDelay)
        .alpha(0f)
        .translationY(-height.toFloat())
        .setDuration(duration)
        .setInterpolator(AccelerateInterpolator())
        .withEndAction(endAction)
        .start()
}

fun View.slideInFromTop(
    duration: Long = 300,
    startDelay: Long = 0,
    endAction: (() -> Unit)? = null
) {
    alpha = 0f
    visibility = View.VISIBLE
    // Starts one view height above its resting place.
    translationY = -height.toFloat()
    animate()
        .setStartDelay(startDelay)
        .alpha(1f)
        .translationY(0f)
        .setDuration(duration)
        .withEndAction(endAction)
        .start()
}

fun View.slideOutToBottom(
    duration: Long = 300,
    startDelay: Long = 0,
    endAction: (() -> Unit)? = null
) {
    // Like slideOutToTop but moving down by the view height and without an interpolator.
    visibility = View.VISIBLE
    animate()
        .setStartDelay(startDelay)
        .alpha(0f)
        .translationY(height.toFloat())
        .setDuration(duration)
        .withEndAction(endAction)
        .start()
}

// Waits for a pending layout if the view isn't laid out yet, then for the configured animation to end.
private suspend fun View.awaitAnimationAfterLayout() {
    // Asks the parent for a layout unless the parent is already inside a layout pass, then
    // suspends until this view has been laid out.
    if (!isLaidOut) {
        val parent = parent
        if (parent is View && !parent.isInLayout) {
            parent.requestLayout()
        }
        awaitLayout()
    }
    animate().awaitEnd()
}

/**
 * Starts the animator now if the view has been laid out, otherwise from its first layout change.
 */
private fun View.animateAfterLayout() {
    if (isLaidOut) {
        animate().start()
    } else {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                animate().start()
            }
        })
        // The layout is requested only after the listener is registered, so the resulting layout
        // pass reaches it.
        val parent = parent
        if (parent is View && !parent.isInLayout) {
            parent.requestLayout()
        }
    }
    // The view becomes VISIBLE immediately, even while the start waits for layout.
    visibility = View.VISIBLE
}

/** Fades the view in again from transparent, marking a change of its content. */
fun View.animateChange(duration: Long = 300) {
    // Cancels any running animation and snaps to transparent, so each change fades in from 0 to 1.
    animate().cancel()
    alpha = 0f
    animate()
        .alpha(1f)
        .setDuration(duration)
        .start()
}
