/*
 * Keeps the last window insets this layout received and passes them to its children, including
 * children added later. The listener that captures the insets is registered only while the layout
 * is attached to a window.
 */
package com.syrefen.flow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

internal class FrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    android.widget.FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each child receives a copy of the insets. The layout then applies the stored insets to
     * itself and returns that result.
     */
    private val insetsListener = OnApplyWindowInsetsListener { view, insets ->
        this.insets = insets
        val childInsets = WindowInsets(insets)
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            childAt.dispatchApplyWindowInsets(childInsets)
        }
        view.onApplyWindowInsets(this.insets)
    }
    
    private var insets: WindowInsets? = null

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        // A child added after the insets arrived receives them at once instead of waiting for the
        // next insets pass.
        insets?.let { child.dispatchApplyWindowInsets(it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setOnApplyWindowInsetsListener(insetsListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching removes the listener, but the cached insets are kept and still go to children
        // added later.
        setOnApplyWindowInsetsListener(null)
    }
}
