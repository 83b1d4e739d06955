package com.syrefen.ui.session.info.adapter

import com.syrefen.db.SessionDetailsTag
import com.minyushov.adapter.g_2

/**
 * Equality covers the whole tag, so a change to its name or color counts as a content change.
 */
data class TagItem(
  val tag: SessionDetailsTag
) : g_2 {

  override fun toString() = "Item(tag=$tag)"
}
