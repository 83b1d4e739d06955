/*
 * Draws what lies behind a row while it is swiped: a colored strip over the uncovered area and one
 * fixed label. The paint, drawable and text are prepared once in the constructor and reused on
 * every frame. Each onChildDraw call picks the side from the sign of dX, then resizes the
 * background and positions the label for that side.
 */
package com.syrefen.chats.ui.chats

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.TextPaint
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syrefen.chats.ChatColors
import com.syrefen.chats.ChatStrings
import com.minyushov.adapter.AdapterDecoration
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.ModularAdapter
import android.content.Context
import kotlin.math.abs

/**
 * Decorates the item to indicate what actions are available when swipe the item to that direction.
 */
class HiddenSwipeDecoration(
    context: Context,
    adapter: ModularAdapter<RecyclerView.ViewHolder, AdapterItem>
) : AdapterDecoration(adapter) {

    private val background = ColorDrawable(ContextCompat.getColor(context, ChatColors.hiddenBackground))
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, ChatColors.hiddenText)
        typeface = Typeface.create(context.getString(ChatStrings.fontFamily), Typeface.NORMAL)
        // 16dp is converted with the system display metrics rather than the context's.
        textSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)
    }
    private val hiddenText = context.getString(ChatStrings.hiddenSwipeText)

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // The superclass draws first, then the background and label are drawn onto the same
        // canvas.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

        val itemView = viewHolder.itemView
        val textWidth = textPaint.measureText(hiddenText)
        val textX: Float
        when {
            // A right swipe uncovers the left side, so the strip runs from the left edge for dX
            // pixels. The right-aligned label ends at paddingLeft + textWidth + textPadding, so
            // its start sits textPadding in from the left padding.
            dX > 0 -> {
                background.setBounds(itemView.left, itemView.top, itemView.left + dX.toInt(), itemView.bottom)
                textPaint.textAlign = Paint.Align.RIGHT
                textX = itemView.paddingLeft + textWidth + textPadding
            }
            // A left swipe uses a strip of width -dX at the right edge, and the left-aligned label
            // is placed so that it ends textPadding before the right padding.
            dX < 0 -> {
                background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
                textPaint.textAlign = Paint.Align.LEFT
                textX = itemView.width - itemView.paddingRight - textWidth - textPadding
            }
            else -> {
                // At dX 0 the bounds are empty, so no background is drawn.
                background.setBounds(0, 0, 0, 0)
                textX = 0f
            }
        }
        val viewHeight = itemView.bottom - itemView.top - itemView.paddingTop - itemView.paddingBottom
        // The baseline is the middle of the padded content plus half of (ascent minus descent),
        // which centers the glyphs vertically. For example, content height 100, ascent 40 and
        // descent 10 give top + paddingTop + 50 + 15. The content-height halving uses integer
        // division.
        val textY =
            itemView.top + itemView.paddingTop + (viewHeight / 2) + (abs(textPaint.ascent()) - abs(textPaint.descent())) / 2
        background.draw(canvas)
        canvas.drawText(hiddenText, textX, textY, textPaint)
    }

    /**
     * The 32dp padding is converted once with the system display metrics and shared by all
     * instances.
     */
    companion object {
        /** Distance of the text from the padded edge of the item. */
        private val textPadding: Float = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics
        )
    }
}
