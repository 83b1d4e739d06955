/*
 * Stand-in for HtmlSpanner's TagNodeHandler (the library is not served here): a handler of one
 * HTML tag, called by HtmlSpanner after the tag's content has been written to the builder.
 */
package net.nightwhistler.htmlspanner

import android.text.SpannableStringBuilder
import org.htmlcleaner.TagNode

/**
 * Unlike the library's, no beforeChildrenProcessed or setSpanner hooks.
 */
abstract class TagNodeHandler {

    /** start..end is the range of the builder that holds the tag's content. */
    abstract fun handleTagNode(node: TagNode, builder: SpannableStringBuilder, start: Int, end: Int, spanStack: SpanStack)
}
