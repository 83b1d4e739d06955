/*
 * Header for session details that shows an optional logo image, a title and a row of tabs. Tabs
 * arrive through PagerTabLayout and are revealed in a pending action of a ViewShifter. The logo is
 * loaded with Picasso at the view's measured width, and the load waits for the first draw when
 * that width is not yet known.
 */
package com.syrefen.ui.session

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OneShotPreDrawListener
import binding2.TabsHeaderBinding
import com.syrefen.db.SessionDetailsHeader
import com.syrefen.pager.PagerTab
import com.syrefen.pager.PagerTabLayout
import com.syrefen.pager.setupTabs
import com.syrefen.pager.ViewShifter
import com.syrefen.view.showWithCallback
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso

class SessionDetailsHeaderView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PagerTabLayout {

  val tabLayout: TabLayout get() = binding.tabLayout
  val titleView: TextView get() = binding.titleText
  private val binding = TabsHeaderBinding.inflate(LayoutInflater.from(context), this)
  /**
   * The last image applied; it starts null, so a first null image changes nothing, while an empty
   * string hides the logo.
   */
  private var imageUrl: String? = null

  init {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
  }

  fun showTabLayout() {
    tabLayout.visibility = View.VISIBLE
  }

  fun hideTabLayout() {
    tabLayout.visibility = View.GONE
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    tabLayout.requestLayout()
  }

  fun setTitle(title: String) {
    titleView.text = title
  }

  override fun setViewShifter(viewShifter: ViewShifter) {
    viewShifter.addPendingAction {
      // With one tab or none, only the alpha is set to 1.
      if (tabLayout.tabCount > 1) tabLayout.showWithCallback()
      else tabLayout.alpha = 1f
    }
  }

  fun addTabSelectedListener(action: (TabLayout.Tab) -> Unit) {
    // Clearing first keeps exactly one caller action registered; unselect and reselect events are
    // ignored.
    tabLayout.clearOnTabSelectedListeners()
    tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabSelected(tab: TabLayout.Tab) {
        action(tab)
      }

      override fun onTabUnselected(tab: TabLayout.Tab) {
      }

      override fun onTabReselected(tab: TabLayout.Tab) {
      }
    })
  }

  override fun setTabs(tabs: List<PagerTab>, position: Int) {
    tabLayout.setupTabs(tabs, position)
  }

  fun setSession(session: SessionDetailsHeader) {
    setImage(session.image)
    titleView.text = session.title
  }

  private fun setImage(image: String?) {
    // All work is skipped when the same image is set again.
    if (imageUrl != image) {
      imageUrl = image
      if (!image.isNullOrEmpty()) {
        val logoImage = binding.logoImage
        logoImage.visibility = View.VISIBLE
        if (binding.logoImage.width > 0) loadImage()
        // Wait for the first layout pass so the width is known before loading.
        else OneShotPreDrawListener.add(logoImage, {
          // If the width is still zero at pre-draw, no load happens.
          if (logoImage.width > 0) loadImage()
        })
      } else {
        binding.logoImage.visibility = View.GONE
      }
    }
  }

  private fun loadImage() {
    // A height of 0 lets Picasso scale by width and keep the aspect ratio, and the request is
    // tagged with the view. The URL is read at load time, so a deferred load uses the latest
    // imageUrl.
    Picasso.get().load(imageUrl).resize(binding.logoImage.width, 0).tag(binding.logoImage).into(binding.logoImage)
  }
}
