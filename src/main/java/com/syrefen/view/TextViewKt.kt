/*
 * Makes links clickable through a link movement method, and turns text edits into a flow that
 * emits the current text first and then each change.
 */
package com.syrefen.view

import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.widget.TextView
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

fun TextView.enableLinkMovement() {
    // Keeps an existing LinkMovementMethod and does nothing when links are not clickable.
    if (movementMethod !is LinkMovementMethod && linksClickable) {
        movementMethod = LinkMovementMethod.getInstance()
    }
}

fun TextView.textFlow(): Flow<CharSequence> {
    return channelFlow {
        // Emits the current text at once, using an empty string for null.
        trySend(this@textFlow.text?.toString() ?: "")

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(editable: Editable?) {
                trySend(editable?.toString() ?: "")
            }
        }

        this@textFlow.addTextChangedListener(watcher)
        // Removing the watcher when collection stops keeps the view from holding a dead listener.
        awaitClose { this@textFlow.removeTextChangedListener(watcher) }
    }
}
