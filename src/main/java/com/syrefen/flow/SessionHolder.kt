/*
 * Declares a read-only Long session id for implementers to expose.
 */
package com.syrefen.flow

interface SessionHolder {
    val sessionId: Long
}
