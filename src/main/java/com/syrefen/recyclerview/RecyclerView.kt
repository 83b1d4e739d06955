/*
 * Extension helpers for RecyclerView: one suspends until item animations finish, and two jump or
 * smoothly scroll to the first item, doing nothing unless a LinearLayoutManager is used.
 */
package com.syrefen.recyclerview

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends coroutine until the view animation ends
 * */
suspend fun RecyclerView.awaitAnimationEnd() {
    // With no item animator there is nothing to wait for, so it returns at once.
    val animator = itemAnimator ?: return
    suspendCancellableCoroutine<Unit> { continuation ->
        animator.isRunning(object : RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
            override fun onAnimationsFinished() {
                continuation.resume(Unit)
            }
        })
    }
}

/**
 * Scrolls the view to the start position
 * */
fun RecyclerView.scrollToTop() {
    (layoutManager as? LinearLayoutManager)
            ?.scrollToPositionWithOffset(0, 0)
}

/**
 * Scrolls smoothly the view to the start position
 * */
fun RecyclerView.smoothScrollToTop() {
    val layoutManager = layoutManager as? LinearLayoutManager ?: return
    val recyclerViewSmoothScroller = object : LinearSmoothScroller(context) {
        // SNAP_TO_START stops the scroll with item 0 aligned to the top edge rather than just
        // brought into view.
        override fun getVerticalSnapPreference(): Int = LinearSmoothScroller.SNAP_TO_START
    }
    recyclerViewSmoothScroller.targetPosition = 0
    layoutManager.startSmoothScroll(recyclerViewSmoothScroller)
}
