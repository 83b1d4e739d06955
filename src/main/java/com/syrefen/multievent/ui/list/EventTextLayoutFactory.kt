/*
 * Builds uppercased, single-line text layouts for event labels, each at most one list item wide.
 * The init block prepares one bold, anti-aliased paint in the theme's text color and measures the
 * width once, so every createLayout call reuses them.
 */
package com.syrefen.multievent.ui.list

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Typeface
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import androidx.annotation.Px
import com.syrefen.Theme
import com.syrefen.multievent.MultiEventDrawables
import com.syrefen.multievent.MultiEventStrings
import com.syrefen.recyclerview.computeItemWidth
import java.util.Locale
import app.text.createStaticLayout
import app.theme.ThemeColors

internal class EventTextLayoutFactory(
    val context: Context,
    val theme: Theme
) {

    private val paint: TextPaint

    @Px
    private val width: Int

    init {
        val textPaint = TextPaint(
            Paint.ANTI_ALIAS_FLAG or
                    Paint.SUBPIXEL_TEXT_FLAG
        )
        textPaint.typeface = Typeface.create(
            context.getString(MultiEventStrings.fontFamily),
            Typeface.BOLD
        )
        // 12dp is converted with the system display metrics rather than the context's resources.
        textPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12.0f,
            Resources.getSystem().displayMetrics
        )
        textPaint.color = ThemeColors.textColor(theme, context)

        paint = textPaint

        // Text wider than this item width is cut with an ellipsis at the end.
        width = computeItemWidth(context, MultiEventDrawables.eventIcon)
    }

    /**
     * Uppercasing uses the device's default locale, so the same text can come out differently on
     * devices with different locales.
     */
    fun createLayout(text: String): StaticLayout = createStaticLayout(
        text.uppercase(Locale.getDefault()),
        paint = paint,
        width = width,
        ellipsize = TextUtils.TruncateAt.END,
        ellipsizedWidth = width,
        maxLines = 1
    )
}
