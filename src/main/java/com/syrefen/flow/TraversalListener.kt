package com.syrefen.flow

import flow.Traversal

interface TraversalListener {
    fun onTraversalEnd(traversal: Traversal)
    /**
     * Defaults to a no-op, so implementers need only onTraversalEnd.
     */
    fun onTraversalStart(traversal: Traversal) = Unit
}
