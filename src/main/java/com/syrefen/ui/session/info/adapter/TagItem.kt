/*
 * One list row holding a single session tag for display.
 */
package com.syrefen.ui.session.info.adapter

import com.syrefen.db.SessionDetailsTag
import com.minyushov.adapter.AdapterItem

data class TagItem(
  val tag: SessionDetailsTag
) : AdapterItem {

  override fun toString() = "Item(tag=$tag)"
}
