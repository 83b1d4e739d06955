/*
 * Hosts the event details screen and shows what the presenter sends it. The generated binding
 * holds every child view, and each callback fills one row and reveals it. Buttons are built from
 * EventButton data and added to tagsRow, with the data kept in each button's tag so later passes
 * can find the highlighted ones. The presenter is attached when the view appears and detached when
 * it disappears.
 */
package com.syrefen.multievent.ui.details

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isVisible
import com.syrefen.Theme
import com.syrefen.flow.ViewLifecycle
import com.syrefen.multievent.MultiEventStrings
import com.syrefen.multievent.data.Event
import com.syrefen.picasso.withRequiredTransformation
import com.syrefen.view.hideWithCallback
import dates.DateRangeFormatter
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.ui.common.behaviour.ToolbarTitleOffsetListener
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import ui.bindings.EventDetailsBinding
import display.defaultDisplaySize
import app.theme.getColor
import java.util.Date
import com.syrefen.view.setIconResourceEnabled
import com.syrefen.view.showLoading
import com.syrefen.view.showWithCallback

class EventDetailsView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
  : CoordinatorLayout(context, attrs, defStyleAttr), EventView, ViewLifecycle {

  /**
   * Inflating with this as the parent attaches the layout straight into this CoordinatorLayout.
   */
  private val binding = EventDetailsBinding.inflate(LayoutInflater.from(this.context), this)
  private val dateFormatter = DateRangeFormatter(context)

  init {
    // As the app bar collapses or expands, the listener moves the title between the header and the
    // toolbar.
    binding.appBar.addOnOffsetChangedListener(
      ToolbarTitleOffsetListener(binding.toolbar, binding.titleText, binding.headerView.titleView)
    )
    // Without a movement method, links in the price text would show but could not be tapped.
    binding.priceText.movementMethod = LinkMovementMethod.getInstance()

    // Each time infoRow lays out again, one pre-draw pass on scrollView sets its bottom padding to
    // infoRow's height, so the panel never covers the end of the content. For example, a 120 px
    // panel gives 120 px of bottom padding.
    binding.infoRow.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
      val scrollView = binding.scrollView
      OneShotPreDrawListener.add(scrollView, ButtonsPanelPadder(padded = scrollView, measured = view))
    }
  }

  /**
   * Must be set before onViewAppeared or any button click, or Kotlin throws
   * UninitializedPropertyAccessException.
   */
  internal lateinit var presenter: EventPresenter2

  override fun setTitle(title: String?) {
    binding.titleText.text = title
  }

  override fun showEvent(event: Event) {
    binding.headerView.setEvent(event)
    binding.headerView.showWithCallback()
  }

  override fun hideContent() {
    binding.infoRow.hideWithCallback()
  }

  override fun showLoading() {
    binding.dateRow.isVisible = false
  }

  override fun hideLoading() {
    binding.detailsRow.isVisible = false
  }

  override fun showDates(startDate: Date, endDate: Date) {
    binding.dateText.text = dateFormatter.format(startDate, endDate)
    binding.dateRow.showWithCallback()
  }

  /**
   * Removes every child of tagsRow, so a later showButtons starts from an empty row.
   */
  override fun showEmptyState() = binding.tagsRow.removeAllViews()

  /**
   * The trailing let {} turns the Dialog from show() into Unit, to match the interface's return
   * type.
   */
  override fun showDescription(error: CharSequence) =
    MaterialAlertDialogBuilder(context)
      .setMessage(error)
      .setPositiveButton(MultiEventStrings.ok, null)
      .show()
      .let {}

  override fun showLocation(description: CharSequence) {
    binding.priceText.text = description
    binding.priceText.showWithCallback()
  }

  /**
   * Appends to tagsRow without clearing it first, so calling this twice without showEmptyState
   * duplicates the buttons.
   */
  override fun showButtons(buttons: List<EventButton>) {
    for (button in buttons) {
      // The theme wrapper lets each button take its look from button.style.
      val btn = MaterialButton(ContextThemeWrapper(context, button.style))
      btn.tag = button
      btn.text = button.title
      btn.setOnClickListener { presenter.onButtonClick(button) }

      binding.tagsRow.addView(btn)
    }

    binding.infoRow.showWithCallback()
  }

  override fun showSearchLogin() {
    // When the row is empty, 0..-1 is an empty range and the loop does nothing. Children that are
    // not MaterialButtons, or whose tag is not an EventButton, are skipped.
    for (index in 0..binding.tagsRow.childCount - 1) {
      val child = binding.tagsRow.getChildAt(index)

      val button = child as? MaterialButton ?: continue
      val eventButton = button.tag as? EventButton
      if (eventButton != null && eventButton.highlighted) button.showLoading()
    }
  }

  override fun hideSearchLogin() {
    for (index in 0..binding.tagsRow.childCount - 1) {
      val child = binding.tagsRow.getChildAt(index)

      val button = child as? MaterialButton ?: continue
      val eventButton = button.tag as? EventButton
      // Undoes showSearchLogin on the same highlighted buttons only.
      if (eventButton != null && eventButton.highlighted) button.setIconResourceEnabled()
    }
  }

  override fun showImage(location: String) {
    binding.locationText.text = location
    binding.detailsRow.showWithCallback()
  }

  override fun showMessage(image: String) {
    val picasso = Picasso.get()
    // Cancelling first keeps a slower earlier load from replacing the image requested here.
    picasso.cancelRequest(binding.image)
    picasso
      .load(image)
      .resize(context.defaultDisplaySize.width, 0)
      .withRequiredTransformation()
      .onlyScaleDown()
      .noFade()
      .into(
        binding.image, object : Callback {
          override fun onSuccess() {
            binding.image.showWithCallback()
          }

          override fun onError(error: Exception) {
            // The view is shown on failure as well, so the row appears either way.
            binding.image.showWithCallback()
          }
        })

    binding.image.setBackgroundColor(Color.TRANSPARENT)
  }

  override fun showContent() {
    binding.bottomSpacer.showWithCallback()
  }

  override fun showWelcome() =
    MaterialAlertDialogBuilder(context)
      .setTitle(MultiEventStrings.dialogTitle)
      .setMessage(MultiEventStrings.dialogMessage)
      .setPositiveButton(MultiEventStrings.confirm) { _, _ -> presenter.onGetNotifiedClicked() }
      .setNegativeButton(MultiEventStrings.cancel) { _, _ -> presenter.onNotInterestedClicked() }
      .show()
      .let {}

  fun setTheme(theme: Theme) {
    // One theme colour tints both titles and the toolbar.
    val colors = ColorStateList.valueOf(theme.getColor(context))
    binding.titleText.setTextColor(colors)
    binding.headerView.titleView.setTextColor(colors)
    binding.toolbar.setTint(colors)
  }

  override fun onViewAppeared() = presenter.attachView(this)

  override fun onViewDisappeared() = presenter.detachView()

  // Pads the bottom of the scrolled content by the measured height of the buttons panel.
  private class ButtonsPanelPadder(
    private val padded: View, private val measured: View
  ) : Runnable {

    // Keeps the existing left, top and right padding and replaces only the bottom.
    override fun run() = padded.setPadding(padded.paddingLeft, padded.paddingTop, padded.paddingRight, measured.height)
  }
}
