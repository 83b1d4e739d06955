package com.syrefen.ui.session.info.adapter

import com.minyushov.adapter.g_2

/**
 * time is an already formatted CharSequence, so spans survive to the view.
 */
data class TimeItem(val time: CharSequence) : g_2 {

  override fun toString() = "Item(time=$time)"
}
