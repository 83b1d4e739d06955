/*
 * Binds a ToolbarView between attach and detach calls.
 */
package com.syrefen.auth.common

interface ToolbarPresenter
{
    fun attach(view: ToolbarView)

    fun detach()
}
