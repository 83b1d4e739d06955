/*
 * A horizontal row of a back button and a single-line search field, built in code. The text is
 * exposed as a cold flow: each collector gets the current text, then every change, and its watcher
 * is removed when collection stops. The other members forward the hint, the back action and focus
 * or keyboard requests to the inner views.
 */
package com.syrefen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.content.getSystemService
import androidx.core.widget.doAfterTextChanged
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * A search field with a back button: the text typed as a flow, the hint, and the back action.
 */
class SearchInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val backButton = ImageButton(context).apply {
        setImageResource(android.R.drawable.ic_menu_revert)
        // Resource 0 removes the button's background, leaving only the icon.
        setBackgroundResource(0)
        contentDescription = "Back"
    }

    private val editText = EditText(context).apply {
        setSingleLine()
        // Sets only the action key the keyboard shows; the input flow reports text, not presses of
        // that key.
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        background = null
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(backButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Width 0 with weight 1 lets the field take all the width left after the button.
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * Emits the current text at once, then every change.
     */
    val input: Flow<CharSequence>
        get() = callbackFlow {
            // trySend, not send, because text callbacks can't suspend; a value is dropped rather
            // than waited on if the flow's buffer is full.
            trySend(editText.text.toString())
            val watcher = editText.doAfterTextChanged { trySend(it?.toString().orEmpty()) }
            // Each collection adds its own watcher, and awaitClose removes it on cancellation, so
            // collecting again doesn't stack watchers.
            awaitClose { editText.removeTextChangedListener(watcher) }
        }

    var hint: CharSequence?
        get() = editText.hint
        set(value) {
            editText.hint = value
        }

    fun doOnBackPressed(action: () -> Unit) {
        // A view holds one click listener, so each call replaces the action set before.
        backButton.setOnClickListener { action() }
    }

    fun focusInput() {
        editText.requestFocus()
    }

    fun showKeyboard() {
        focusInput()
        // With no InputMethodManager the ?. skips the request. Focus is requested first because
        // the keyboard attaches to the focused field.
        context.getSystemService<InputMethodManager>()?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
