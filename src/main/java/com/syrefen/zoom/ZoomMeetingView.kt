/*
 * Hosts a Zoom meeting screen: a vertical layout with a toolbar, event name text and one action
 * button, driven by a ZoomPresenter2. The view forwards window attach, detach, focus gain, appear,
 * disappear and back-navigation events to the presenter. The presenter pushes the event name,
 * button state and error dialogs back through the ZoomView methods. The presenter field must be
 * set before the view is attached or the toolbar back button is tapped, or the lateinit access
 * throws.
 */
package com.syrefen.zoom

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import databinding.ZoomMeetingBinding

class ZoomMeetingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ScreenNamed, ViewLifecycle,
    ZoomView {

    /**
     * Only setTitle assigns this, so reading screenName before a title is set throws because it is
     * lateinit.
     */
    override lateinit var screenName: String
    lateinit var presenter: ZoomPresenter2
    /**
     * Inflating with this as the parent attaches the layout's children directly to this
     * LinearLayout.
     */
    private val binding = ZoomMeetingBinding.inflate(LayoutInflater.from(context), this)

    init {
        fitsSystemWindows = true
        orientation = VERTICAL

        binding.toolbar.setNavigationOnClickListener {
            presenter.onBackClicked()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    /**
     * Only gaining focus is reported; losing focus is ignored.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            presenter.onWindowFocusGained()
        }
    }

    override fun onViewAppeared() {
        presenter.onViewAppeared()
    }

    override fun onViewWillDisappear() {
        presenter.onViewWillDisappear()
    }

    override fun setEventName(name: CharSequence) {
        binding.eventName.text = name
    }

    fun setTitle(title: String) {
        screenName = title
        binding.toolbar.title = title
    }

    /**
     * A null click listener both disables the button and clears any earlier listener, so
     * ButtonState(text, null) shows a greyed, inert button.
     */
    override fun setState(state: ZoomView.ButtonState) {
        with(binding.actionButton) {
            text = state.buttonText
            isEnabled = state.clickListener != null
            setOnClickListener(state.clickListener)
        }
    }

    /**
     * The dialog has only a positive button, and action runs only when that button is tapped, not
     * when the dialog is dismissed another way.
     */
    override fun showErrorDialog(message: CharSequence, action: () -> Unit) {
        MaterialAlertDialogBuilder(context)
            .setMessage(message)
            .setPositiveButton(HeaderLayoutFactory.okTextId, ActionClickListener(action))
            .create()
            .show()

    }

    private class ActionClickListener(private val action: () -> Unit) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            action()
        }
    }
}
