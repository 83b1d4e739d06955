/*
 * Stand-in for HtmlSpanner's SpanStack (the library is not served here): spans collected while
 * the HTML is walked, set on the text once it is complete.
 */
package net.nightwhistler.htmlspanner

import android.text.Spannable
import android.text.Spanned

class SpanStack {

    private class Entry(val span: Any, val start: Int, val end: Int)

    private val entries = ArrayList<Entry>()

    fun pushSpan(span: Any, start: Int, end: Int) {
        if (end > start) {
            entries.add(Entry(span, start, end))
        }
    }

    internal fun applySpans(text: Spannable) {
        // Sets spans in push order, where the library's SpanStack pops them in reverse.
        for (entry in entries) {
            val end = minOf(entry.end, text.length)
            if (end > entry.start) {
                text.setSpan(entry.span, entry.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
