/*
 * Places a child view directly beneath an app bar and adjusts its alpha as the bar scrolls. The
 * first app bar met as a layout dependency captures the child and registers this behaviour as that
 * bar's offset listener. After that, each offset change moves the child and, while the child is
 * enabled, recomputes its alpha.
 */
package com.allenex.syrefen.ui.common.behaviour

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

@Keep
open class ToolbarShadowBehaviour(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs),
    AppBarLayout.OnOffsetChangedListener {

    private var view: View? = null

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View) = when (dependency) {
        is AppBarLayout -> {
            // Only the first call registers, so repeated layout passes add no duplicate listeners.
            if (view == null) {
                view = child
                dependency.addOnOffsetChangedListener(this)
            }
            true
        }
        else -> false
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        view?.also { view ->
            view.y = appBarLayout.bottom.toFloat()
            if (view.isEnabled) {
                // This is the distance left before full collapse. Once it is within the child's
                // height, alpha follows the bar's remaining visible height; otherwise the child
                // stays fully opaque.
                val collapseOffset = appBarLayout.totalScrollRange - abs(offset)
                if (view.height >= collapseOffset) {
                    view.alpha = (appBarLayout.height - abs(offset)) / view.height.toFloat()
                } else {
                    view.alpha = 1f
                }
            }
        }
    }
}
