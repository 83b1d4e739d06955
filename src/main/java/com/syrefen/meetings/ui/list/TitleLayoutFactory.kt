/*
 * Builds single-line header text layouts for the meetings list. The paint and the available width
 * are computed once, when the factory is created. Each buildLayout call then only lays out the
 * given title, so a factory must be recreated to pick up changed font, color or width resources.
 */
package com.syrefen.meetings.ui.list

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Typeface
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.syrefen.meetings.R
import com.syrefen.recyclerview.computeItemWidth
import app.text.createStaticLayout

internal class TitleLayoutFactory(val context: Context) {

    /**
     * The typeface family name comes from a string resource. The size is 14dp converted with the
     * system display metrics, giving 28px at density 2.
     */
    private val paint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG).apply {
        typeface = Typeface.create(context.getString(R.string.meetings_list_header_font), Typeface.NORMAL)
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            14f,
            Resources.getSystem().displayMetrics
        )
        color = ContextCompat.getColor(context, R.color.meetings_list_header_text)
    }

    /**
     * computeItemWidth takes the header padding dimension. The result serves as both the layout
     * width and the ellipsize width.
     */
    private val width = computeItemWidth(context, R.dimen.meetings_list_header_padding)

    /**
     * A title wider than the width is cut to one line ending in an ellipsis.
     */
    fun buildLayout(title: CharSequence): StaticLayout {
        return createStaticLayout(
            source = title,
            paint = paint,
            width = width,
            ellipsize = TextUtils.TruncateAt.END,
            ellipsizedWidth = width,
            maxLines = 1
        )
    }

}
