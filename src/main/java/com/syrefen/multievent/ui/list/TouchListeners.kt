/*
 * Installs a LongTouchListener on the view, replacing any earlier touch listener, and returns it
 * so the caller can keep a reference.
 */
package com.syrefen.multievent.ui.list

import android.view.View

internal fun View.setLongTouchListener(action: (View) -> Unit): View.OnTouchListener {
    val listener = LongTouchListener(action)
    setOnTouchListener(listener)

    return listener
}
