package com.syrefen.zoom

import com.syrefen.CoroutineScopes
import com.syrefen.analytics.AnalyticsTracker

import flow.Traversal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A simple Zoom screen tracking implementation with the analytics broadcast function.
 */
class DefaultZoomTrackingService(
    private val analytics: AnalyticsTracker
) : ZoomScreen {

    private var title: String? = null
    private val scope: CoroutineScope = CoroutineScopes.createMainScope()

    override fun showScreen() {
        scope.launch {
            // A launch made before any Zoom screen was traversed sends nothing, because the title
            // is still null.
            title?.let { analytics.broadcastLeave(it) }
        }
    }

    override fun hideScreen() {
        scope.launch {
            title?.let { analytics.broadcastJoin(it) }
        }
    }

    // The app screen shows again when the meeting is left, and hides when one is joined.

    override fun onTraversalEnd(traversal: Traversal) {

        // Only traversals to a ZoomKey change the title; other keys keep the last one.
        val key = traversal.destination.top<Any>()
        if (key is ZoomKey) {
            title = key.title
        }
    }
}
