/*
 * A key holding child keys, which TransitionManager searches recursively when pruning cached
 * views.
 */
package com.syrefen.flow

interface TreeKey {
    val children: List<Any>
}
