package com.syrefen.flow

import flow.x_2

class EventFlow : TraversalListener {
    /**
     * Null until setTraversal is first called. Only the latest traversal is kept.
     */
    private var traversal: x_2? = null

    fun getTraversal(): x_2? {
        return traversal
    }

    override fun setTraversal(traversal: x_2) {
        this.traversal = traversal
    }
}
