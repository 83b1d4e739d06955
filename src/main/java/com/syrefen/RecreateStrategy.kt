/*
 * Gives a three-way choice of when a screen's view is built again.
 */
package com.syrefen

/** Whether a screen's view is rebuilt when its key is set again: never, the first time only, or every time. */
enum class RecreateStrategy {
    NEVER,
    ONCE,
    ALWAYS
}
