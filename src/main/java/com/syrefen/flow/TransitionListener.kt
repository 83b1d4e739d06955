package com.syrefen.flow

import flow.x_2

/**
 * TransitionManager drops cached views whose keys are absent from traversal.b()'s tree.
 */
internal interface TransitionListener {
    fun removeUnusedViews(traversal: x_2)
}
