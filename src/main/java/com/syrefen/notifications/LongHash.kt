/*
 * Folds one or more longs into a decimal string with a 31-multiplier hash; an empty argument list
 * throws.
 */
package com.syrefen.notifications

internal fun hashLongs(vararg args: Long): String {
    var hash = java.lang.Long.hashCode(args.first())
    for (i in 1 until args.size) hash = 31 * hash + java.lang.Long.hashCode(args[i])
    return hash.toString()
}
