/*
 * A FrameLayout shows at most one view, its only child, and reports each replacement to the
 * Navigator as will-disappear, disappear, remove, add and appear. setView clears the old child and
 * shows the new one. A view that has never been sized is added inside a coroutine and reported as
 * appeared only after its first layout. A new call cancels any such add still waiting. Registered
 * pending actions run once, when the first deferred view appears.
 */
package com.syrefen.pager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidxx.core.view.awaitLayout
import com.syrefen.createIoScope
import com.syrefen.flow.Navigator
import com.syrefen.flow.ViewLifecycle
import com.syrefen.view.showWithCallback
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ViewShifter @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewLifecycle, KoinComponent {

  private val viewListener: Navigator by inject()

  /**
   * A new adapter first makes the previous one report its cached views destroyed and drop them;
   * ViewShifterAdapter assigns itself here on construction.
   */
  var adapter: ViewShifterAdapter<*>? = null
    set(value) {
      field?.releaseViews()
      field = value
    }

  /**
   * Being a set, the same lambda instance is kept once, and addPendingAction returns false for a
   * repeat.
   */
  private val pendingActions = mutableSetOf<() -> Unit>()
  private val scope = createIoScope()
  private var pendingFirstShow = true

  init {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
  }

  fun addPendingAction(action: () -> Unit): Boolean {
    return pendingActions.add(action)
  }

  fun getView() = adapter?.getCurrentView()

  /**
   * Lifecycle events go to child 0 only, since setView removes all children before adding one.
   */
  override fun onViewAppeared() {
    if (childCount != 0) {
      viewListener.viewAppeared(getChildAt(0))
    }
  }

  override fun onViewDestroyed() {
    adapter?.releaseViews()
  }

  override fun onViewDisappeared() {
    if (childCount != 0) {
      viewListener.viewDisappeared(getChildAt(0))
    }
  }

  override fun onViewWillDisappear() {
    if (childCount != 0) {
      viewListener.viewWillDisappear(getChildAt(0))
    }
  }

  fun setView(view: View?) {
    val scopeCoroutineContext = scope.coroutineContext
    // Cancels a deferred add from an earlier call, so a slow layout cannot show an older view over
    // the latest one.
    scopeCoroutineContext.cancelChildren()

    val current = if (childCount == 0) null else getChildAt(0)
    if (current != null) {
      viewListener.viewWillDisappear(current)
      viewListener.viewDisappeared(current)
    }
    removeAllViews()
    if (current != null) {
      viewListener.viewRemoved(current)
    }

    // A null view just clears the shifter.
    if (view == null) return

    // A width and height both at 0 mean the view has not been laid out; a view that was shown
    // before takes the synchronous branch.
    if (view.width <= 0 && view.height <= 0) {
      scope.launch {
        addView(view)
        viewListener.viewAdded(view)

        // The view has no size yet, so wait for it before reporting it as appeared.
        view.awaitLayout()
        viewListener.viewAppeared(view)
        // Only the first deferred show runs the pending actions and showWithCallback; later views
        // skip this.
        if (pendingFirstShow) {
          pendingActions.forEach {
            it()
          }
          showWithCallback()
          pendingFirstShow = false
        }
      }
    } else {
      // Here viewAdded is reported before addView, unlike the deferred branch, which adds first.
      viewListener.viewAdded(view)
      addView(view)
      viewListener.viewAppeared(view)
    }
  }
}
