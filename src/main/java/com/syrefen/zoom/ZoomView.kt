/*
 * Contract a presenter uses to update the meeting screen's action button, event name and error
 * dialog.
 */
package com.syrefen.zoom

import android.view.View

interface ZoomView {
    fun setState(state: ButtonState)
    fun setEventName(name: CharSequence)
    fun showErrorDialog(message: CharSequence, action: () -> Unit)

    /**
     * A null clickListener means the button is shown disabled.
     */
    class ButtonState(val buttonText: CharSequence, val clickListener: View.OnClickListener?)
}
