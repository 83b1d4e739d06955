/*
 * Lets the app bar's collapsing be switched off at runtime. A single isEnabled flag is read both
 * by the drag callback and by the nested-scroll start check, so clearing it stops direct dragging
 * and scroll-driven movement together.
 */
package com.allenex.syrefen.ui.common.behaviour

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

@Keep
class AppBarLayoutBehavior(context: Context, attrs: AttributeSet) : AppBarLayout.Behavior(context, attrs) {

    init {
        setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout) = isEnabled
        })
    }

    var isEnabled = true

    /**
     * While disabled, the bar declines the nested scroll, so scrolling content no longer moves it.
     */
    override fun onStartNestedScroll(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ) = isEnabled && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
}
