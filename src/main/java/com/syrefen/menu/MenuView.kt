/*
 * Renders the menu as a grid of adapter items and forwards user actions to a presenter. Each
 * item's module decides what a click does: it either opens a URL directly or passes the item to
 * the presenter. The presenter pushes items and the selection back through MenuDisplay. The
 * selected item id is saved into a Bundle together with the superclass state and read back from
 * it.
 */
package com.syrefen.menu

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import app.menu2.ImageItemModule
import app.menu2.MenuLogoItemModule
import app.menu2.ResourceImageItemModule
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.ui.widget.SpacingItemDecoration
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.ItemAdapter
import app.contextutil.openUrlIfValid
import databinding.ViewMenuBinding
import app.menu.MenuAdapterModule
import app.menu.MenuItem2
import staticitems.StaticItemModule

class MenuView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), MenuDisplay, ScreenNamed, ViewLifecycle {

  override val screenName: String = "Menu"

  private val binding = ViewMenuBinding.inflate(LayoutInflater.from(context), this)
  private val layoutManager: MenuLayoutManager
  private val adapter: MenuAdapter

  val selectedItemId: String?
    get() = adapter.getSelectedId()

  /**
   * Must be set before any click, window attach or onViewAppeared, because all of these call it.
   */
  lateinit var presenter: MenuPresenterContract

  init {
    id = R.id.menu_view
    fitsSystemWindows = true
    binding.closeButton.setOnClickListener { presenter.onCloseClicked() }

    // Converts 4 dp to pixels using the system display metrics, e.g. 8 px at density 2.
    binding.itemsView.addItemDecoration(
      SpacingItemDecoration(
        TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP,
          4f,
          Resources.getSystem().displayMetrics
        ).toInt()
      )
    )

    // The same ItemAdapter is passed to createAdapter and read by the span lookup below.
    val dataSource = ItemAdapter<AdapterItem>()
    layoutManager = MenuLayoutManager(context)
    // Menu items take a single span, everything else fills the whole row
    layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      // With spanCount 3, a MenuItem2 takes one of three columns, while a logo or image item takes
      // all three.
      override fun getSpanSize(position: Int): Int =
        if (dataSource.getItem(position) is MenuItem2) 1 else layoutManager.spanCount
    }

    binding.itemsView.layoutManager = layoutManager
    binding.itemsView.itemAnimator = null

    adapter = createAdapter(
      dataSource = dataSource,
      modules = arrayOf(
        StaticItemModule(),
        MenuLogoItemModule { item, _ -> context.openUrlIfValid(item.targetUrl) },
        ImageItemModule { item, _ -> context.openUrlIfValid(item.url) },
        ResourceImageItemModule { _, _ ->
          context.openUrlIfValid(context.getString(R.string.branding_firstaid_url))
        },
        MenuAdapterModule.ComponentAdapterModule { item, _ -> presenter.onItemClicked(item) },
        MenuAdapterModule.AttendeeInfoAdapterModule { item, _ -> presenter.onItemClicked(item) },
        MenuAdapterModule.ExitAdapterModule { item, _ -> presenter.onItemClicked(item) }
      )
    )

    binding.itemsView.adapter = adapter
  }

  override fun showItems(items: List<AdapterItem>, count: Int) {
    // The count is set before the preferred width is read. A width of zero or less falls back to
    // MATCH_PARENT.
    layoutManager.itemCount = count
    binding.itemsView.updateLayoutParams {
      width = layoutManager.getPreferredWidth()
        .takeIf { it > 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT
    }
    adapter.setItems(items)
  }

  override fun setSelectedItemId(id: String?) {
    // apply returns the non-null id, so refreshSelection runs only when id is null.
    id
      ?.apply { adapter.selectItem(this) }
      ?: adapter.refreshSelection()
  }

  /**
   * Stores the superclass state and the selection under separate keys; onRestoreInstanceState
   * reads the same keys.
   */
  override fun onSaveInstanceState(): Bundle = bundleOf(
    STATE_SUPER_KEY to super.onSaveInstanceState(),
    STATE_SELECTION_KEY to selectedItemId
  )

  override fun onRestoreInstanceState(state: Parcelable?) {
    // A state that is not a Bundle goes to the superclass unchanged.
    if (state !is Bundle) {
      super.onRestoreInstanceState(state)
    } else {
      // A missing selection key gives a null id.
      adapter.setSelectedId(state.getString(STATE_SELECTION_KEY))
      super.onRestoreInstanceState(state.getParcelable(STATE_SUPER_KEY))
    }
  }

  override fun onViewAppeared() {
    // Attaches before onViewAppeared so the presenter already holds its display when it starts.
    presenter.attach(this)
    presenter.onViewAppeared()
  }

  override fun onViewDisappeared() {
    presenter.detach()
  }

  /**
   * Attach and detach also follow window attachment, in addition to the ViewLifecycle calls.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    presenter.attach(this)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    presenter.detach()
  }

  companion object {
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
     */
    private const val STATE_SUPER_KEY = "menuView.state.super"
    private const val STATE_SELECTION_KEY = "menuView.state.selection"
  }
}
