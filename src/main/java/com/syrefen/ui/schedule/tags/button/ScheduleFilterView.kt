/*
 * Button view for the schedule filter that passes clicks to its presenter and lets the presenter
 * toggle its visibility, its labels and the label text. It starts invisible and is wired to the
 * presenter only while it is attached to a window.
 */
package com.syrefen.ui.schedule.tags.button

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import binding2.ActionButtonBinding
import com.syrefen.view.hideWithCallback
import com.syrefen.view.showWithCallback
import res.Dimen

class ScheduleFilterView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ScheduleFilterViewContract {

  private val binding = ActionButtonBinding.inflate(LayoutInflater.from(context), this)
  /**
   * Must be assigned before the view is attached, or onAttachedToWindow fails on the uninitialized
   * property.
   */
  lateinit var presenter: ScheduleFilterPresenter2

  init {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    minHeight = context.resources.getDimensionPixelSize(Dimen.scheduleFilterMinHeight)
    // Stays invisible until showView runs.
    visibility = View.INVISIBLE
  }

  override fun hideView() {
    hideWithCallback()
  }

  override fun showLabels() {
    // The title and the empty view are always toggled together.
    binding.titleText.showWithCallback()
    binding.emptyView.showWithCallback()
  }

  override fun hideLabels() {
    binding.titleText.hideWithCallback()
    binding.emptyView.hideWithCallback()
  }

  override fun showView() {
    showWithCallback()
  }

  override fun setLabel(label: String) {
    binding.titleText.text = label
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    presenter.attachView(this)
    binding.actionButton.setOnClickListener { presenter.onFilterClicked() }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // The listener is removed before the presenter is detached, so no click is forwarded to a
    // detached presenter.
    binding.actionButton.setOnClickListener(null)
    presenter.detachView()
  }
}
