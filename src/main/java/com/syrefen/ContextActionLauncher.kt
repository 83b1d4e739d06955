/*
 * A single method taking the Context to start from and the action to serve.
 */
package com.syrefen

import actions.ContextAction
import android.content.Context

/** Opens the screen that serves an action of the current screen. */
interface ContextActionLauncher {
    fun open(context: Context, action: ContextAction)
}
