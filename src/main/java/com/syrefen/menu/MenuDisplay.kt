/*
 * Declares what a menu view accepts from its presenter: items and a selection.
 */
package com.syrefen.menu

import com.minyushov.adapter.AdapterItem

interface MenuDisplay {
  fun showItems(items: List<AdapterItem>, count: Int)
  fun setSelectedItemId(id: String?)
}
