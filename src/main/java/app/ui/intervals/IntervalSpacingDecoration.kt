/*
 * Gives each item in the intervals list a top gap chosen by its item type, looked up in the
 * adapter's data source by position. The last item also gets an 80dp bottom gap so the list can
 * scroll past trailing content. An interval item's gap depends on the item before it: the first
 * interval after a non-interval row gets a larger gap than the intervals that follow it.
 */
package app.ui.intervals

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syrefen.meetings.ui.intervals.IntervalsListItem
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.ModularAdapter

class IntervalSpacingDecoration(
  private val dataSource: ModularAdapter.DataSource<AdapterItem>
) : RecyclerView.ItemDecoration() {

  private val headerTopOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
      16f, Resources.getSystem().displayMetrics).toInt()

  private val groupStartTopOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
      16f, Resources.getSystem().displayMetrics).toInt()

  private val itemTopOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
      8f, Resources.getSystem().displayMetrics).toInt()

  private val sectionTopOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
      16f, Resources.getSystem().displayMetrics).toInt()

  private val placeholderTopOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
      12f, Resources.getSystem().displayMetrics).toInt()

  private val bottomOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
      80f, Resources.getSystem().displayMetrics).toInt()

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    val itemPosition = parent.getChildAdapterPosition(view)

    // A negative position (NO_POSITION) means the view has no adapter item, so the rect is left
    // untouched.
    if (itemPosition < 0) {
      return
    }

    val item = dataSource.getItem(itemPosition)

    if (item is IntervalsListItem.HeaderItem) {
      outRect.top = headerTopOffset
    } else if (item is IntervalsListItem.IntervalItem) {
      // Example: for Header, Interval, Interval, Hint, the top gaps are 16, 16, 8 and 16. An
      // interval at position 0 fails the position check and gets 8.
      if (itemPosition > 0 && dataSource.getItem(itemPosition - 1) !is IntervalsListItem.IntervalItem) {
        outRect.top = groupStartTopOffset
      } else {
        outRect.top = itemTopOffset
      }
    } else if (item is IntervalsListItem.HintItem) {
      outRect.top = sectionTopOffset
    } else if (item is IntervalsListItem.EmptyItem) {
      outRect.top = placeholderTopOffset
    }

    // The last position is taken from the data source's count, not from the RecyclerView state.
    // Item types not matched above get only this bottom gap.
    if (itemPosition == dataSource.itemCount - 1) {
      outRect.bottom = bottomOffset
    }
  }
}
