/*
 * Turns one-shot View callbacks (a layout pass, an animation frame, the end of a property
 * animation) into suspending waits. Each wait removes its callback when the caller is cancelled,
 * so no listener or runnable stays attached to the view. A small helper for tinting a background
 * sits alongside them.
 */
package androidxx.core.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.core.view.ViewCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Returns at once when the view is laid out and no layout is pending, otherwise when its next
 * layout pass ends.
 */
suspend fun View.awaitLayout() {
    // A view that is laid out with no layout pending gets no further layout callback, so waiting
    // here would never return.
    if (isLaidOut && !isLayoutRequested) {
        return
    }
    suspendCancellableCoroutine<Unit> { continuation ->
        val listener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // The listener is removed before resuming because a later layout would otherwise
                // resume the continuation a second time, and that throws.
                view.removeOnLayoutChangeListener(this)
                continuation.resume(Unit)
            }
        }
        continuation.invokeOnCancellation { removeOnLayoutChangeListener(listener) }
        addOnLayoutChangeListener(listener)
    }
}

/** Returns on the next animation frame of the view. */
suspend fun View.awaitAnimationFrame() = suspendCancellableCoroutine<Unit> { continuation ->
    val frame = Runnable { continuation.resume(Unit) }
    // Removes the posted runnable so that a cancelled wait doesn't stay queued on the view.
    continuation.invokeOnCancellation { removeCallbacks(frame) }
    postOnAnimation(frame)
}

/** Starts the configured animation and returns when it ends; a cancelled animation ends it too. */
suspend fun ViewPropertyAnimator.awaitEnd() = suspendCancellableCoroutine<Unit> { continuation ->
    continuation.invokeOnCancellation { cancel() }
    setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // A ViewPropertyAnimator keeps its listener across animations, so it is cleared here.
            // Otherwise it would also run for the next animation on this view.
            setListener(null)
            // cancel() from the cancellation handler also ends the animation and reaches this
            // listener, and the check then skips the resume.
            if (continuation.isActive) {
                continuation.resume(Unit)
            }
        }
    })
    // The listener is set before start so that an animation ending at once still resumes the
    // caller.
    start()
}

/**
 * Wrapping the single colour in a ColorStateList applies it in every view state.
 */
fun View.setBackgroundTintCompat(color: Int) {
    ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
}
