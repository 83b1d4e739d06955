/*
 * Turns an Animator's end callback into a suspending wait, so coroutine code can pause until an
 * animation finishes.
 */
package androidxx.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Returns when the animator ends (at once when it is not running); cancelling the caller cancels it. */
suspend fun Animator.awaitEnd() {
    // An animator that hasn't started will never call onAnimationEnd, so a wait on it would never
    // return.
    if (!isStarted) {
        return
    }
    suspendCancellableCoroutine<Unit> { continuation ->
        continuation.invokeOnCancellation { cancel() }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The listener removes itself so it runs once. Animator.cancel() also calls
                // onAnimationEnd, and the isActive check then skips resuming a cancelled
                // continuation.
                animation.removeListener(this)
                if (continuation.isActive) {
                    continuation.resume(Unit)
                }
            }
        })
    }
}
