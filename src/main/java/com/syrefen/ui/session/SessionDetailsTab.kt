/*
 * Base for the session screen's pager tabs, each tagged with a SessionTabType.
 */
package com.syrefen.ui.session

import com.syrefen.pager.PagerTab
import com.syrefen.schedule.SessionTabType

abstract class SessionDetailsTab(
  val type: SessionTabType
): PagerTab {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Both the concrete class and the type must match, so two different subclasses with the same
    // type are unequal; hashCode still hashes only type, which equal tabs share.
    if (javaClass != other?.javaClass) return false

    other as SessionDetailsTab

    return type == other.type
  }

  override fun hashCode(): Int = type.hashCode()
}
