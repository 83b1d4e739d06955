/*
 * A vertical LinearLayout that inflates the title and subtitle binding into itself and exposes it,
 * so DayAdapter can set both texts.
 */
package com.syrefen.ui.schedule.regular.sessions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.theme.ColorResolver
import d2.AttrIds
import binding2.TitleSubtitleBinding

internal class DayView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The binding is internal so that DayAdapter can write titleText and subtitleText directly.
     */
    internal val binding = TitleSubtitleBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL

        layoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        // The background is resolved once, at construction, from a theme attribute to a resource
        // id.
        setBackgroundResource(ColorResolver.resolve(context, AttrIds.day_item_background))
    }
}
