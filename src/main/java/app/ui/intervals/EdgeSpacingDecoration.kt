/*
 * Adds horizontal spacing around items in a RecyclerView: 16dp before the first item, 16dp after
 * the last and 6dp on each side of the others. Top and bottom offsets are always zero.
 */
package app.ui.intervals

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EdgeSpacingDecoration : RecyclerView.ItemDecoration() {

  /**
   * The dp sizes are turned into pixels once per decoration, using the system display metrics
   * rather than a view's context.
   */
  private val firstLeftOffset = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()

  private val lastRightOffset = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()

  private val leftOffset = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt()

  private val rightOffset = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt()

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                              state: RecyclerView.State) {
    // With 5 items, item 0 gets 16 left and 6 right, and item 4 gets 6 left and 16 right. A single
    // item gets 16 on both sides.
    val pos = parent.getChildAdapterPosition(view)

    outRect.set(
        if (pos == 0) firstLeftOffset else leftOffset,
        0,
        if (pos == state.itemCount - 1) lastRightOffset else rightOffset,
        0
    )
  }
}
