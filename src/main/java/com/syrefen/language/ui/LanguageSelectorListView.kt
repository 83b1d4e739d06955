/*
 * ListView that caps its own height so that long language lists scroll inside the dialog.
 */
package com.syrefen.language.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView
import com.syrefen.language.LanguageDimenIds

internal class LanguageSelectorListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.listViewStyle,
) : ListView(context, attrs, defStyleAttr) {

    private val dimenSize = resources.getDimensionPixelSize(LanguageDimenIds.languageDimenId)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With more than four items the list is limited to three and a half rows
        val height = if ((adapter?.count ?: 0) > 4) {
            // Uses AT_MOST with dimenSize times 3.5; for example, with a 100 px dimension and
            // seven languages, the list is at most 350 px tall and half of the fourth row shows.
            MeasureSpec.makeMeasureSpec((dimenSize * 3.5f).toInt(), MeasureSpec.AT_MOST)
        } else {
            heightMeasureSpec
        }

        super.onMeasure(widthMeasureSpec, height)
    }
}
