/*
 * Stand-in for HtmlSpanner (the library is not served here): turns HTML into styled text with
 * HtmlCleaner. It handles paragraphs, line breaks, headings, lists, bold, italic, underline,
 * strike-through, links, and the font-size / font-weight rules of class selectors in a <style>
 * element; handlers registered for a tag are called after the tag's content is written.
 */
package net.nightwhistler.htmlspanner

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.LeadingMarginSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import org.htmlcleaner.ContentNode
import org.htmlcleaner.HtmlCleaner
import org.htmlcleaner.TagNode

class HtmlSpanner(private val context: Context) {

    private class ClassStyle(val sizePx: Int?, val bold: Boolean)

    private val handlers = HashMap<String, TagNodeHandler>()

    fun registerHandler(tagName: String, handler: TagNodeHandler) {
        handlers[tagName.lowercase()] = handler
    }

    fun fromHtml(html: String): Spannable {
        val cleaner = HtmlCleaner().apply {
            properties.isOmitComments = true
            properties.isDeserializeEntities = true
            properties.isTranslateSpecialEntities = true
            properties.isRecognizeUnicodeChars = true
        }
        val root = cleaner.clean(html)
        val classStyles = readClassStyles(root)
        val builder = SpannableStringBuilder()
        val spanStack = SpanStack()
        walk(root, builder, spanStack, classStyles, ListState())
        var end = builder.length
        while (end > 0 && builder[end - 1].isWhitespace()) end--
        builder.delete(end, builder.length)
        spanStack.applySpans(builder)
        return builder
    }

    private class ListState(var ordered: Boolean = false, var index: Int = 0, var depth: Int = 0)

    private fun walk(node: TagNode, builder: SpannableStringBuilder, stack: SpanStack,
                     classStyles: Map<String, ClassStyle>, list: ListState) {
        val name = node.name.lowercase()
        if (name in SKIPPED) return

        val block = name in BLOCKS
        if (block) newLine(builder)
        if (name == "li") {
            newLine(builder)
            list.index++
            builder.append(if (list.ordered) "${list.index}. " else "\u2022 ")
        }
        val start = builder.length
        val inner = when (name) {
            "ul", "ol" -> ListState(name == "ol", 0, list.depth + 1)
            else -> list
        }
        for (child in node.allChildren) {
            when (child) {
                is ContentNode -> appendText(builder, child.content)
                is TagNode -> walk(child, builder, stack, classStyles, inner)
            }
        }
        if (name == "br") builder.append('\n')
        val end = builder.length

        /**
         * The library also renders img, pre, sub and sup tags and inline style attributes; this
         * stub gives those no spans of their own.
         */
        when (name) {
            "b", "strong" -> stack.pushSpan(StyleSpan(Typeface.BOLD), start, end)
            "i", "em", "cite", "dfn" -> stack.pushSpan(StyleSpan(Typeface.ITALIC), start, end)
            "u" -> stack.pushSpan(UnderlineSpan(), start, end)
            "s", "strike", "del" -> stack.pushSpan(StrikethroughSpan(), start, end)
            "h1", "h2", "h3", "h4", "h5", "h6" -> {
                stack.pushSpan(StyleSpan(Typeface.BOLD), start, end)
                stack.pushSpan(RelativeSizeSpan(HEADING_SIZES[name[1] - '1']), start, end)
            }
            "ul", "ol" -> stack.pushSpan(LeadingMarginSpan.Standard(LIST_INSET_PX), start, end)
        }
        node.getAttributeByName("class")?.split(' ')?.forEach { className ->
            classStyles[className]?.let { style ->
                style.sizePx?.let { stack.pushSpan(AbsoluteSizeSpan(it), start, end) }
                if (style.bold) stack.pushSpan(StyleSpan(Typeface.BOLD), start, end)
            }
        }
        /**
         * In the library, registering a handler replaces a tag's built-in handling; here the spans
         * pushed above stay, and a handler replaces only the link span of a.
         */
        val handler = handlers[name]
        if (handler != null) {
            handler.handleTagNode(node, builder, start, end, stack)
        } else if (name == "a") {
            node.getAttributeByName("href")?.takeIf { it.isNotEmpty() }?.let { stack.pushSpan(URLSpan(it), start, end) }
        }
        if (block) newLine(builder)
    }

    private fun appendText(builder: SpannableStringBuilder, content: String) {
        val text = content.replace(WHITESPACE, " ")
        val atLineStart = builder.isEmpty() || builder[builder.length - 1] == '\n' || builder[builder.length - 1] == ' '
        builder.append(if (atLineStart) text.trimStart() else text)
    }

    private fun newLine(builder: SpannableStringBuilder) {
        var end = builder.length
        while (end > 0 && builder[end - 1] == ' ') end--
        builder.delete(end, builder.length)
        if (builder.isNotEmpty() && builder[builder.length - 1] != '\n') builder.append('\n')
    }

    /** The font-size (px) and font-weight of each class selector in the <style> elements. */
    private fun readClassStyles(root: TagNode): Map<String, ClassStyle> {
        val styles = HashMap<String, ClassStyle>()
        root.getElementsByName("style", true).forEach { style ->
            CSS_RULE.findAll(style.text.toString()).forEach { rule ->
                val declarations = rule.groupValues[2]
                val size = FONT_SIZE.find(declarations)?.groupValues?.get(1)?.toIntOrNull()
                val bold = FONT_BOLD.containsMatchIn(declarations)
                CLASS_NAME.findAll(rule.groupValues[1]).forEach { className ->
                    val previous = styles[className.groupValues[1]]
                    styles[className.groupValues[1]] = ClassStyle(size ?: previous?.sizePx, bold || previous?.bold == true)
                }
            }
        }
        return styles
    }

    private companion object {
        val SKIPPED = setOf("style", "script", "head", "title")
        val BLOCKS = setOf("p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "ul", "ol", "li", "blockquote", "table", "tr")
        val HEADING_SIZES = floatArrayOf(1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f)
        const val LIST_INSET_PX = 24
        val WHITESPACE = Regex("\\s+")
        val CSS_RULE = Regex("([^{}]+)\\{([^}]*)\\}")
        val CLASS_NAME = Regex("\\.([A-Za-z_][\\w-]*)")
        val FONT_SIZE = Regex("font-size\\s*:\\s*(\\d+)px")
        val FONT_BOLD = Regex("font-weight\\s*:\\s*bold")
    }
}
