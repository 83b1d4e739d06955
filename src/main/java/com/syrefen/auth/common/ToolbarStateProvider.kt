/*
 * Suspends, so callers must fetch the state from a coroutine.
 */
package com.syrefen.auth.common

interface ToolbarStateProvider
{
    suspend fun getToolbarState(): ToolbarState
}
