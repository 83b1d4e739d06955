/*
 * Toolbar widget bound to an optional presenter through the window lifecycle: attaching starts the
 * presenter and detaching stops it. The presenter's callbacks then apply the icon, menu, tint and
 * visibility, where -1 means no menu or no navigation icon.
 */
package com.syrefen.auth.common

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.MenuRes
import com.syrefen.auth.AuthColors
import com.syrefen.toolbar.Toolbar

class AuthToolbarView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = AuthColors.toolbarStyle,
) : Toolbar(context, attrs, defStyleAttr), ToolbarView {
  
  private var presenter: ToolbarPresenter? = null

  /**
   * Starts true; while it is false, setNavigationButton ignores icon changes.
   */
  private var navigationEnabled = true

  private fun isNavigationEnabled() = navigationEnabled
  
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    presenter?.attach(this)
  }
  
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    presenter?.detach()
  }
  
  /**
   * Must be called before the view attaches, because only onAttachedToWindow starts the presenter.
   */
  fun setPresenter(presenter: ToolbarPresenter) {
    this.presenter = presenter
  }
  
  override fun setToolbarColor(@ColorInt color: Int) {
    setTint(ColorStateList.valueOf(color))
  }
  
  override fun setToolbarVisible(isToolbarVisible: Boolean) {
    visibility = if (isToolbarVisible) View.VISIBLE else View.GONE
    // The local copy keeps the smart cast to View valid; layout is requested only when showing,
    // and never during a layout pass.
    val parent = parent
    if (isToolbarVisible && parent is View && !parent.isInLayout) {
      parent.requestLayout()
    }
  }
  
  override fun setToolbarMenu(@MenuRes menu: Int) {
    // Cleared first, so a -1 menu leaves the toolbar with no items.
    getMenu().clear()
    if (menu != -1) inflateMenu(menu)
  }
  
  override fun setToolbarNavigationVisible(hasNavigation: Boolean) {
    navigationEnabled = hasNavigation
    setNavigationVisible(hasNavigation)
  }
  
  override fun setNavigationButton(@DrawableRes icon: Int) {
    if (!isNavigationEnabled()) return
    if (icon != -1) setNavigationIcon(icon) else setNavigationIcon(null)
  }
}
