/*
 * A single-method interface; callers supply the Context to open from.
 */
package com.syrefen

import android.content.Context

/** Opens a feature's first screen. */
interface ContextLauncher {
    fun launch(context: Context)
}
