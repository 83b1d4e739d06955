// Stand-in for the app's pull-to-refresh layout that can be pulled from the bottom edge; the class
// is not in the tree nor served by the registry. Built on SwipeRefreshLayout: with PullPosition.BOTTOM
// the gestures are mirrored vertically, so pulling up at the end of the list refreshes.
package androidx.swiperefreshlayout.widget

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent

class SwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {

    enum class PullPosition { TOP, BOTTOM }

    private var pullPosition = PullPosition.TOP

    fun setPullPosition(position: PullPosition) {
        pullPosition = position
    }

    override fun canChildScrollUp(): Boolean {
        if (pullPosition == PullPosition.TOP) return super.canChildScrollUp()
        val child = (0 until childCount).map { getChildAt(it) }.firstOrNull { it.visibility == VISIBLE && it.javaClass.simpleName != "CircleImageView" }
        return child?.canScrollVertically(1) ?: false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = withMirrored(ev) { super.onInterceptTouchEvent(it) }

    override fun onTouchEvent(ev: MotionEvent): Boolean = withMirrored(ev) { super.onTouchEvent(it) }

    private inline fun withMirrored(ev: MotionEvent, handle: (MotionEvent) -> Boolean): Boolean {
        if (pullPosition == PullPosition.TOP) return handle(ev)
        val mirrored = MotionEvent.obtain(ev)
        mirrored.transform(Matrix().apply { setScale(1f, -1f); postTranslate(0f, height.toFloat()) })
        return try {
            handle(mirrored)
        } finally {
            mirrored.recycle()
        }
    }
}
