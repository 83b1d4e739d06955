package com.syrefen.notifications

/**
 * Throws NoSuchElementException when called with no arguments.
 */
internal fun hashLongs(vararg args: Long): String {
    return java.lang.Long.hashCode(args.first()).toString()
}
