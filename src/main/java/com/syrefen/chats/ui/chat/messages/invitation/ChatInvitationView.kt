/*
 * Renders the accept and decline button bar for a chat invitation and forwards taps to a
 * ChatInvitationPresenter, which drives the view back through InvitationView. setPresenter must
 * run before the view is attached to a window or clicked, because both read the lateinit
 * presenter. The view attaches itself to the presenter when attached to a window and detaches when
 * removed, except in the layout editor.
 */
package com.syrefen.chats.ui.chat.messages.invitation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.syrefen.chats.ChatStrings
import com.syrefen.view.hide
import com.syrefen.view.show
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ButtonBarBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ChatInvitationView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), InvitationView {

  private lateinit var presenter: ChatInvitationPresenter

  private val binding = ButtonBarBinding.inflate(LayoutInflater.from(context), this)

  init {
    binding.positiveButton.setOnClickListener { presenter.onAcceptClick() }
    binding.negativeButton.setOnClickListener { presenter.onDeclineClick() }
  }

  fun setPresenter(presenter: ChatInvitationPresenter) {
    this.presenter = presenter
  }

  /**
   * The dialog's OK button has no listener, so tapping it only dismisses the dialog.
   */
  override fun showError(error: CharSequence) {

    MaterialAlertDialogBuilder(context).also { dialog ->
      dialog.setMessage(error)
      dialog.setPositiveButton(ChatStrings.ok, null)
      dialog.create().show()
    }
  }

  override fun enableButtons() {
    binding.progressIndicator.hide()
    binding.positiveButton.isEnabled = true
    binding.positiveButton.animate().cancel()
    binding.positiveButton.animate().alpha(1f)
    binding.negativeButton.isEnabled = true
    binding.negativeButton.animate().cancel()
    binding.negativeButton.animate().alpha(1f)
  }

  /**
   * Shows the progress indicator and fades both buttons to 0.2 alpha; cancelling first stops a
   * fade left running by enableButtons, so quick toggles end at the latest alpha.
   */
  override fun disableButtons() {
    binding.progressIndicator.show()
    binding.positiveButton.isEnabled = false
    binding.positiveButton.animate().cancel()
    binding.positiveButton.animate().alpha(0.2f)
    binding.negativeButton.isEnabled = false
    binding.negativeButton.animate().cancel()
    binding.negativeButton.animate().alpha(0.2f)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    if (!isInEditMode) {
      presenter.attachView(this)
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    if (!isInEditMode) {
      presenter.detachView()
    }
  }

  /**
   * Also uses the background color as the positive button's text color.
   */
  override fun setBackgroundColor(color: Int) {
    super.setBackgroundColor(color)

    with(binding.positiveButton) {
      this.setTextColor(color)
    }
  }
}
