/*
 * Adds vertical spacing between chat list rows based on each row's adapter item and the item at
 * the position before it. Message rows get small spacing, while headers, placeholders and the rows
 * after them get large spacing. Each computed rect is cached in a view tag, and rows whose
 * position falls outside the data reuse that cached rect.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syrefen.chats.ChatIds
import com.minyushov.adapter.ModularAdapter
import com.minyushov.adapter.AdapterItem

internal class SpacingItemDecoration(
  private val dataSource: ModularAdapter.DataSource<AdapterItem>
) : RecyclerView.ItemDecoration() {

  /**
   * The dp values are converted with the system display metrics and truncated. For example, 8dp at
   * density 2.5 becomes 20px, and 16dp becomes 40px.
   */
  private val smallSpacing: Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
  ).toInt()
  private val largeSpacing: Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
  ).toInt()

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    val itemCount = dataSource.getItemCount()

    if (itemCount == 0) {
      return
    }

    val position = parent.getChildAdapterPosition(view)

    // Positions outside the data, such as a row being removed, reuse the rect cached on the view.
    // If nothing was cached yet, the offsets are zero.
    if (position !in 0 until itemCount) {
      outRect.set(view.getTag(ChatIds.spacingRectTag) as? Rect ?: Rect())

      return
    }

    val item = dataSource.getItem(position)

    // Items of any other type keep a bottom of 0 unless one of the later rules below sets it.
    if (item is ChatMessageItem.IncomingMessage || item is ChatMessageItem.OutgoingMessage) {
      outRect.bottom = smallSpacing
    } else if (item is DateHeaderItem || item is PlaceholderItem) {
      outRect.bottom = largeSpacing
    }

    // The item at position minus one overrides the type-based value. For example, a message at
    // position 5 with a DateHeaderItem at position 4 gets 16dp instead of 8dp.
    if (position > 0) {
      val upperItem = dataSource.getItem(position - 1)

      if (upperItem is DateHeaderItem || upperItem is PlaceholderItem) {
        outRect.bottom = largeSpacing
      }
    }

    // This check runs last, so position 0 always ends with a large bottom. The last row keeps the
    // bottom it got above and also gets a large top. When the list holds a single item, only the
    // position 0 rule applies.
    if (position == 0) {
      outRect.bottom = largeSpacing
    } else if (position == itemCount - 1) {
      outRect.top = largeSpacing
    }

    // A copy is stored because outRect is reused by RecyclerView, and the cached copy is what
    // out-of-range positions read back.
    view.setTag(ChatIds.spacingRectTag, Rect(outRect))
  }
}
