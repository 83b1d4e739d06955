/*
 * Contract for turning nullable HTML into a Spannable, with text sizes and list inset supplied
 * through Style.
 */
package com.syrefen.richtext

import android.text.Spannable

interface RichTextService {

  suspend fun createSpannable(html: String?, style: Style): Spannable

  data class Style(
    val textSizeSmall: Int,
    val textSizeNormal: Int,
    val textSizeLarge: Int,
    val listContentInset: Int
  )
}
