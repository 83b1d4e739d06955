/*
 * Declares a duration, held as a Long, for implementing types.
 */
package com.syrefen.flow

interface Timed {

    val duration: Long
}
