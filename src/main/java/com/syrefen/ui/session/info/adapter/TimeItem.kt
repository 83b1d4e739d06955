/*
 * One list row carrying the session's time text, ready to show.
 */
package com.syrefen.ui.session.info.adapter

import com.minyushov.adapter.AdapterItem

data class TimeItem(val time: CharSequence) : AdapterItem {

  override fun toString() = "Item(time=$time)"
}
