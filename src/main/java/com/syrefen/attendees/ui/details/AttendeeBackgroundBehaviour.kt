/*
 * Links one child view to the app bar. layoutDependsOn stores the first child it sees and
 * registers this object as the app bar's offset listener. Each later offset change then sets that
 * child's translationY.
 */
package com.syrefen.attendees.ui.details

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.Keep
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Shifts the child view down by up to 40dp, reducing the shift as the app bar scrolls away.
 */
@Keep
class AttendeeBackgroundBehaviour(
    context: Context,
    attrs: AttributeSet
) : CoordinatorLayout.Behavior<View>(context, attrs), AppBarLayout.OnOffsetChangedListener {

    /**
     * 40dp is converted to pixels using the system display metrics, not the context's metrics.
     */
    private val maxOffset = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        40f,
        Resources.getSystem().displayMetrics
    ).toInt()

    private var view: View? = null

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency is AppBarLayout) {
            // The listener is registered only once. Later calls still report the dependency but
            // track no other child.
            if (view == null) {
                view = child
                dependency.addOnOffsetChangedListener(this)
            }

            return true
        }

        return false
    }

    override fun onOffsetChanged(appBar: AppBarLayout, verticalOffset: Int) {
        val v = view ?: return
        // Example: with maxOffset at 120px and verticalOffset at -30, the translation is 90px. At
        // 120px of offset the translation reaches 0 and stays there, so there is no jump.
        val offset = abs(verticalOffset)
        if (offset <= maxOffset) {
            v.translationY = (maxOffset - abs (verticalOffset)).toFloat()
        } else {
            v.translationY = 0f
        }
    }
}
