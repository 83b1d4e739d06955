/*
 * Turns HTML into an Android Spannable on the IO dispatcher with one shared HtmlSpanner.
 * normalizeHtml first prefixes a CSS block built from the Style sizes and fills in a missing
 * charset or body wrapper. Anchors with a non-empty href become spans whose click passes the URL
 * to openUrlIfValid on the clicked view's context. When parcelled, that span stores only its URL.
 */
package com.syrefen.richtext

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.URLSpan
import android.view.View
import app.contextutil.openUrlIfValid
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.nightwhistler.htmlspanner.HtmlSpanner
import net.nightwhistler.htmlspanner.SpanStack
import net.nightwhistler.htmlspanner.TagNodeHandler
import org.htmlcleaner.TagNode
import java.util.Locale

class DefaultRichTextService(context: Context) : RichTextService {

  /**
   * Built once per service, with the custom "a" handler registered before any parse.
   */
  private val spanner = HtmlSpanner(context)
    .apply { registerHandler("a", AnchorTagHandler()) }

  override suspend fun createSpannable(html: String?, style: RichTextService.Style): Spannable = withContext(Dispatchers.IO) {
    when (html) {
      // Null and empty input skip the parser and yield an empty Spannable.
      null, "" -> SpannableString.valueOf("")
      else -> spanner.fromHtml(normalizeHtml(html, style))
    }
  }

  // Prepends the style sheet and adds a charset and body wrapper when the HTML lacks them.
  private fun normalizeHtml(html: String, style: RichTextService.Style): String {
    // Locale.US lowercasing keeps the tag checks independent of the device locale.
    val htmlLowerCase = html.lowercase(Locale.US)
    val hasBody = htmlLowerCase.contains("<body>") && htmlLowerCase.contains("</body>")
    val hasCharset = htmlLowerCase.contains("meta charset")

    // HTML that already has both is returned unchanged, so the style sheet is not applied to it.
    if (hasCharset && hasBody) return html

    return buildString {
      append(buildStyleSheet(style))

      if (!hasCharset) {
        append("<meta charset=\"UTF-8\">")
      }

      // Example: "<p>Hi</p>" becomes the style block, the meta charset, then
      // "<body><p>Hi</p></body>".
      append(
        if (hasBody) html
        else "<body>$html</body>"
      )
    }
  }

  /**
   * trimMargin strips everything up to each "|", and every Style value is written as a px size.
   */
  private fun buildStyleSheet(style: RichTextService.Style) = """
      |<style>
      |  * { margin: 0px; font-size: ${style.textSizeNormal}px; }
      |  ol, ul { margin-left: ${style.listContentInset}px; }
      |  .textlarge, .textlarge * { font-size: ${style.textSizeLarge}px; }
      |  .textsmall, .textsmall * { font-size: ${style.textSizeSmall}px; }
      |  .textheader, .textheader * { font-weight: bold; }
      |</style>
      """.trimMargin()

  private class AnchorTagHandler : TagNodeHandler() {
    override fun handleTagNode(node: TagNode, builder: SpannableStringBuilder, start: Int, end: Int, spanStack: SpanStack) {
      // Anchors with a missing or empty href get no span, so their text stays plain.
      val url = node.getAttributeByName("href").takeUnless(String?::isNullOrEmpty) ?: return
      spanStack.pushSpan(
        InAppUrlSpan(url),
        start,
        end
      )
    }
  }

  private class InAppUrlSpan(private val url: String) : URLSpan(url) {

    /**
     * Replaces URLSpan's own click handling so the link goes through openUrlIfValid.
     */
    override fun onClick(widget: View) {
      widget.context.openUrlIfValid(url)
    }

    companion object CREATOR : Parcelable.Creator<InAppUrlSpan> {

      override fun createFromParcel(source: Parcel): InAppUrlSpan = InAppUrlSpan(source.readString()!!)

      override fun newArray(size: Int) = arrayOfNulls<InAppUrlSpan>(size)
    }

    /**
     * Writes only the url, the one string that createFromParcel reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
      writeString(url)
    }
  }
}
