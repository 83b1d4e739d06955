package com.syrefen.flow

import flow.Traversal

class EventFlow : TraversalListener {
    /**
     * Null until onTraversalEnd is first called. Only the latest traversal is kept.
     */
    private var traversal: Traversal? = null

    fun getTraversal(): Traversal? {
        return traversal
    }

    override fun onTraversalEnd(traversal: Traversal) {
        this.traversal = traversal
    }
}
