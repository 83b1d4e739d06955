/*
 * Holds a list of PagerTab items and caches one view per position in a SparseArray. select builds
 * each view on demand and hands it to the ViewShifter. Building the adapter registers it as the
 * shifter's adapter, which releases the previous adapter's views. When the item list changes, only
 * the current view survives, moved to the current item's new index.
 */
package com.syrefen.pager

import android.util.SparseArray
import android.view.View
import com.syrefen.flow.Navigator
import kotlin.math.max
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class ViewShifterAdapter<T : PagerTab>(
  private val viewShifter: ViewShifter
) : KoinComponent {

  companion object
  
  private val viewListener by lazy {
    when (this) {
      is KoinScopeComponent -> scope
      else -> getKoin().scopeRegistry.rootScope
    }.get<Navigator>()
  }

  /**
   * -1 until the first select; at -1 getCurrentItem throws and getCurrentView returns null.
   */
  private var currentPosition = -1

  private val views = SparseArray<View>()

  private val items = mutableListOf<T>()

  init {
    viewShifter.adapter = this
  }

  /**
   * Reports each cached view destroyed, then empties the cache; items and currentPosition stay as
   * they were.
   */
  fun releaseViews() {
    for (index in 0 until views.size()) {
      val view = views.valueAt(index)
      viewListener.viewDestroyed(view)
    }
    views.clear()
  }

  fun getCurrentItem(): T = items[currentPosition]
  fun getCurrentPosition() = currentPosition
  fun getCurrentView() = views[currentPosition]

  fun setItems(items: List<T>) {
    // Lists that are equal element by element leave the cache untouched.
    if (this.items != items) {
      val currentItem = if (currentPosition == -1) null else getCurrentItem()
      val view = if (currentItem == null) null else getCurrentView()

      views.clear()
      this.items.clear()
      this.items.addAll(items)

      if (currentItem != null && view != null) {
        // For example, if the current item moves from index 2 to 0, the position becomes 0 and its
        // view is cached under 0. If it is gone (-1), the position becomes 0 with no view cached,
        // so the next select(0) builds one.
        val newPosition = items.indexOf(currentItem)
        currentPosition = max(newPosition, 0)

        if (newPosition >= 0) {
          views.put(newPosition, view)
        }
      }
    }
  }

  fun select(position: Int) {
    // Positions at or past the end of items are ignored.
    if (items.count() <= position) return

    // A cached view is reused; otherwise the view is created, reported as created and cached under
    // its position.
    val view = views[position] ?: run {
      val item = items[position]
      val view = item.createView(viewShifter.context)
      viewListener.viewCreated(view)
      views.append(position, view)
      view
    }
    viewShifter.setView(view)
    currentPosition = position
  }
}
