package com.syrefen.pager

/**
 * Routing contract for the pager; reset is its only operation.
 */
interface PagerRouter {

    fun reset()
}
