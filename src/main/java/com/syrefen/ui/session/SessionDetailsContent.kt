/*
 * Holds what the session screen renders: a header, a tab list and an Int for the selected tab. As
 * a data class, two instances are equal only when all three match.
 */
package com.syrefen.ui.session

import com.syrefen.db.SessionDetailsHeader

data class SessionDetailsContent(
  val header: SessionDetailsHeader,
  val tabs: List<SessionDetailsTab>,
  val selectedTab: Int,
) {

  // Printed under the short label "Data".
  override fun toString(): String = "Data(header=$header, tabs=$tabs, selectedTab=$selectedTab)"
}
