package com.syrefen.flow

import flow.Traversal

/**
 * TransitionManager drops cached views whose keys are absent from traversal.destination's tree.
 */
internal interface TransitionListener {
    fun removeUnusedViews(traversal: Traversal)
}
