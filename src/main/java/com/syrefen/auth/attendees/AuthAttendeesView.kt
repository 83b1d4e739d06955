/*
 * Screen that shows the found attendees plus a sign-up row in a RecyclerView, under a toolbar that
 * has a skip action. It passes each click, the back press and the lifecycle events to the
 * AuthAttendeesPresenter2, and the presenter drives it through the AuthAttendeesScreen methods.
 * setPresenter must be called before the view is attached or clicked, because attach and every
 * listener read the lateinit presenter.
 */
package com.syrefen.auth.attendees

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.syrefen.auth.AuthIds
import com.syrefen.auth.AuthStrings
import com.syrefen.auth.common.ToolbarPresenter
import com.syrefen.flow.BackHandler
import com.syrefen.flow.ScreenNamed
import com.syrefen.view.createLinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.ItemAdapter
import com.minyushov.adapter.createAdapter
import app.auth.binding.RecyclerAuthBinding

internal class AuthAttendeesView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle),
  AuthAttendeesScreen,
  BackHandler,
  ScreenNamed {

  override val screenName = "Auth: Users found"

  /**
   * Reading this before setPresenter throws UninitializedPropertyAccessException, for example if
   * the view is attached first.
   */
  private lateinit var presenter: AuthAttendeesPresenter2

  private val binding = RecyclerAuthBinding.inflate(LayoutInflater.from(context), this)

  private val adapter = ItemAdapter<AdapterItem>()

  init {
    fitsSystemWindows = true
    orientation = VERTICAL

    binding.actionButton.setOnClickListener {
      presenter.onSignUpClicked()
    }

    binding.toolbar.setOnMenuItemClickListener { menuItem ->
      onToolbarMenuItem(menuItem)
    }

    binding.recyclerView.run {
      layoutManager = createLinearLayoutManager(context)
      // Two modules share one ItemAdapter, so the list passed to showUsers can mix the SignUpItem
      // row and Item rows. The row position given to the attendee click is ignored.
      adapter = createAdapter(this@AuthAttendeesView.adapter, arrayOf(
        SignUpAdapterModule(),
        AttendeeAdapterModule { item, _ -> presenter.onAttendeeClicked(item) }
      ))
    }
  }

  private fun onToolbarMenuItem(menuItem: MenuItem): Boolean {
    when (menuItem.itemId) {
      AuthIds.skip -> presenter.onSkip()
    }
    // Returning false reports the menu click as not consumed, even after onSkip has been called.
    return false
  }

  fun setPresenter(presenter: AuthAttendeesPresenter2) {
    this.presenter = presenter
  }

  fun setToolbarPresenter(presenter: ToolbarPresenter) {
    binding.toolbar.setPresenter(presenter)
  }

  override fun showUsers(users: List<AdapterItem>) {
    adapter.setItems(users)
  }

  override fun showError(errorMessage: CharSequence) {
    MaterialAlertDialogBuilder(context)
      .setMessage(errorMessage)
      .setPositiveButton(AuthStrings.ok, null)
      .create()
      .show()
  }

  override fun showConfirmDialog() {
    MaterialAlertDialogBuilder(context)
      .setMessage(AuthStrings.premoderationMessage)
      .setPositiveButton(AuthStrings.ok) { _, _ -> presenter.onConfirmPremoderation() }
      .create()
      .show()
  }

  override fun setProgressVisible(visible: Boolean) {
    binding.run {
      loadingView.isVisible = visible
    }
  }

  override fun setSignUpButtonVisible(visible: Boolean) {
    binding.run {
      actionButton.isVisible = visible
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // The presenter is attached on each window attach and destroyed on each detach, so the
    // presenter's life follows the view's time on screen.
    presenter.attachView(this)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    presenter.destroy()
  }

  override fun onBackPressed(): Boolean {
    return presenter.onBackPressed()
  }
}
