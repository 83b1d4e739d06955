/*
 * A FrameLayout base class hosts a ViewPager with a TabLayout and a Toolbar, and the presenter
 * drives it through the view methods. It forwards appear, will-disappear and disappear events to
 * the page child whose TabTags.position tag matches the selected tab. It sends them through a
 * Navigator resolved from Koin, and also to an optional TabListener. The visible flag is set in
 * onViewAppeared and cleared in onViewDisappeared, so swipes and tab updates produce activation
 * events only while the host is shown. Subclasses supply the four views and must call
 * setupListeners before setTabs runs, and presenter must be assigned before the view is attached.
 */
package com.syrefen.pager

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.core.view.forEach
import androidx.core.view.isVisible
import com.syrefen.flow.Navigator
import com.syrefen.flow.ViewLifecycle
import com.syrefen.view.getTabOrThrow
import com.syrefen.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import app.flow.services.ActivityService.ActivityResultListener
import app.flow.services.ActivityService.PermissionResultListener

abstract class PagerView<T : PagerPresenter2>(
  context: Context, attrs: AttributeSet?, defStyle: Int
) : FrameLayout(context, attrs, defStyle), PagerView2, ViewLifecycle, ActivityResultListener,
    PermissionResultListener, KoinComponent {

  /**
   * Direct pager children that implement this receive the toolbar's bottom edge as their top
   * offset, with zeros for the other sides.
   */
  interface OffsetListener {

    fun onOffsetChanged(left: Int, top: Int, right: Int, bottom: Int)
  }

  protected abstract val tabLayout: TabLayout
  protected abstract val toolbar: Toolbar
  protected abstract val emptyView: TextView
  protected abstract val viewPager: ViewPager

  /**
   * The Navigator comes from this view's own Koin scope when it is a KoinScopeComponent, and from
   * the root scope otherwise; the lookup waits until first use.
   */
  private val viewListener by lazy {
    when (this) {
      is KoinScopeComponent -> scope
      else -> getKoin().scopeRegistry.rootScope
    }.get<Navigator>()
  }

  /**
   * Created in setupListeners; any call that touches it before then throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var adapter: TabPagerAdapter<PagerTab>

  private var visible = false

  lateinit var presenter: T

  private var tabListener: TabListener? = null

  private fun dispatchOffset(left: Int, top: Int, right: Int, bottom: Int) {
    viewPager.forEach { child ->
      if (child is OffsetListener) {
        child.onOffsetChanged(left, top, right, bottom)
      }
    }
  }

  private fun activatePage(index: Int) {
    // Pages are found by their TabTags.position tag, not by child index; when no child carries the
    // tag, only the tab listener is told.
    viewPager.children.firstOrNull { it.getTag(TabTags.position) == index }?.let { child ->
      viewListener.viewAppeared(child)
    }

    tabListener?.let { listener ->
      adapter.getTabOrNull(index)?.let { tab ->
        listener.tabActivated(adapter.getTab(index))
      }
    }
  }

  private fun deactivatePage(index: Int) {
    viewPager.children.firstOrNull { it.getTag(TabTags.position) == index }?.let { child ->
      viewListener.viewDisappeared(child)
    }

    tabListener?.let { listener ->
      adapter.getTabOrNull(index)?.let { tab ->
        listener.tabDeactivated(tab)
      }
    }
  }

  private fun willDeactivatePage(index: Int) {
    viewPager.children.firstOrNull { it.getTag(TabTags.position) == index }?.let { child ->
      viewListener.viewWillDisappear(child)
    }

    tabListener?.let { listener ->
      adapter.getTabOrNull(index)?.let { tab ->
        listener.tabWillDeactivate(tab)
      }
    }
  }

  /**
   * Swipe events are dropped while the host is hidden, so a pager in the background never
   * activates or deactivates pages.
   */
  private val pageChangeListener = object : PageChangeListener() {

    override fun onPageEntered(position: Int) {
      if (visible) {
        activatePage(position)
      }
    }

    override fun onPageLeft(position: Int) {
      if (visible) {
        deactivatePage(position)
      }
    }
  }

  protected fun setupListeners() {
    toolbar.setNavigationOnClickListener {
      presenter.onNavigationClick()
    }
    viewPager.addOnPageChangeListener(pageChangeListener)
    // A page added after the toolbar has been laid out gets its offset at once; before that
    // toolbar.bottom is 0, and the layout listener below delivers the offset later.
    viewPager.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {

      override fun onChildViewAdded(parent: View, child: View) {
        if (toolbar.bottom > 0) dispatchOffset(0, toolbar.bottom, 0, 0)
      }

      override fun onChildViewRemoved(parent: View, child: View) {}
    })

    adapter = TabPagerAdapter(viewPager, viewListener)
    tabLayout.setupWithViewPager(viewPager)

    // Every toolbar relayout sends its new bottom edge to all current pages.
    toolbar.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
      dispatchOffset(0, v.bottom, 0, 0)
    }
  }

  fun setTabListener(tabListener: TabListener) {
    this.tabListener = tabListener
  }

  override fun setTitle(title: CharSequence?) {
    toolbar.title = title
  }

  override fun clearTitle() {
    toolbar.title = null
  }

  override fun setTabs(tabs: List<PagerTab>) {
    // Read before the adapter update so the page that was active can be deactivated afterwards; -1
    // means no tab was selected.
    val currentTabPosition = tabLayout.selectedTabPosition
    adapter.setTabs(tabs)

    // Read the selection again after the adapter update and select that tab explicitly.
    val selectedTabPosition = tabLayout.selectedTabPosition

    // Tabs whose tag is null get a custom view from the PagerTab at the same index, so tabs must
    // have at least tabCount entries or tabs[index] throws.
    for (index in 0 until tabLayout.tabCount) {
      val tab = tabLayout.getTabOrThrow(index)
      if (tab.tag == null) {
        tab.customView = tabs[index].inflateTabView(context, tab)
      }

      if (index == selectedTabPosition) {
        tab.select()
      }
    }

    // For example, if selection moves from 2 to 0 while shown, page 2 is deactivated, page 0 is
    // activated, and 0 is recorded in the page listener as the settled page.
    if (visible) {
      if (currentTabPosition >= 0) deactivatePage(currentTabPosition)
      activatePage(selectedTabPosition)
      pageChangeListener.setSettledPage(selectedTabPosition)
    }
  }

  /**
   * Clearing goes through setTabs, so a shown pager still deactivates its active page.
   */
  override fun clearTabs() {
    setTabs(emptyList())
  }

  override fun showTabs() {
    tabLayout.isVisible = true
  }

  override fun hideTabs() {
    tabLayout.isVisible = false
  }

  override fun showEmpty() {
    emptyView.isVisible = true
  }

  override fun hideEmpty() {
    emptyView.isVisible = false
  }

  override fun showContent() {
    viewPager.isVisible = true
  }

  override fun hideContent() {
    viewPager.isVisible = false
  }

  /** The pager has no progress view of its own: its pages stay hidden while loading. */
  override fun showLoading() = hideContent()

  override fun hideLoading() = showContent()

  override fun showMessage(message: CharSequence) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
  }

  /**
   * Only the selected tab's page gets the result, and only if it implements the listener;
   * otherwise the result is dropped.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    val position = tabLayout.selectedTabPosition
    val child = viewPager.children.firstOrNull { it.getTag(TabTags.position) == position }
    (child as? ActivityResultListener)
        ?.onActivityResult(requestCode, resultCode, data)
  }

  override fun onRequestPermissionsResult(
      requestCode: Int, permissions: Array<out String>, grantResults: IntArray
  ) {
    val position = tabLayout.selectedTabPosition
    val child = viewPager.children.firstOrNull { it.getTag(TabTags.position) == position }
    (child as? PermissionResultListener)
        ?.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  /**
   * Every current page is reported as added before the presenter binds, and presenter must already
   * be set.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    viewPager.forEach { page ->
      viewListener.viewAdded(page)
    }
    presenter.bind(this)
  }

  override fun onViewAppeared() {
    activatePage(tabLayout.selectedTabPosition)
    visible = true
  }

  override fun onViewWillDisappear() {
    willDeactivatePage(tabLayout.selectedTabPosition)
  }

  override fun onViewDisappeared() {
    deactivatePage(tabLayout.selectedTabPosition)
    visible = false
  }

  /**
   * Every current page child is reported destroyed, not only the selected one.
   */
  override fun onViewDestroyed() {
    viewPager.forEach { page ->
      viewListener.viewDestroyed(page)
    }
  }

  /**
   * Mirrors attach: pages are reported removed, then the presenter is unbound.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    viewPager.forEach { page ->
      viewListener.viewRemoved(page)
    }
    presenter.unbind()
  }

  fun setSwipeEnabled(isEnabled: Boolean) {
    viewPager.swipeEnabled = isEnabled
  }
}
