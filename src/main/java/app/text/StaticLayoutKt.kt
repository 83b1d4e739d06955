/*
 * Creates a StaticLayout with defaults for most arguments. It uses StaticLayout.Builder on API 23
 * and later and the older constructor before that.
 */
package app.text

import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils

@Suppress("LongParameterList", "DEPRECATION")
fun createStaticLayout(
        source: CharSequence,
        start: Int = 0,
        end: Int = source.length,
        paint: TextPaint,
        width: Int,
        align: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL,
        textDir: TextDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR,
        spacingMult: Float = 1f,
        spacingAdd: Float = 0f,
        includePad: Boolean = false,
        ellipsize: TextUtils.TruncateAt? = null,
        ellipsizedWidth: Int = 0,
        maxLines: Int = Int.MAX_VALUE
) = if (android.os.Build.VERSION.SDK_INT >= 23) {
    StaticLayout
            .Builder
            .obtain(source, start, end, paint, width)
            .setAlignment(align)
            .setTextDirection(textDir)
            .setLineSpacing(spacingAdd, spacingMult)
            .setIncludePad(includePad)
            .setEllipsizedWidth(ellipsizedWidth)
            .setEllipsize(ellipsize)
            .setMaxLines(maxLines)
            .build()
} else {
    // This constructor has no text direction or line limit, so textDir and maxLines have no effect
    // below API 23.
    StaticLayout(
            source, start, end, paint, width, align, spacingMult, spacingAdd,
            includePad, ellipsize, ellipsizedWidth
    )
}
