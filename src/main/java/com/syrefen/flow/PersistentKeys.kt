/*
 * Treats any value whose class carries SkipTransition as persistent; null never is.
 */
package com.syrefen.flow

fun Any?.isPersistent(): Boolean {
    return this?.javaClass?.isAnnotationPresent(SkipTransition::class.java) ?: false
}
