package com.syrefen.flow

import flow.x_2

interface TraversalListener {
    fun setTraversal(traversal: x_2)
    /**
     * Defaults to a no-op, so implementers need only setTraversal.
     */
    fun onTraversalStarted(traversal: x_2) = Unit
}
