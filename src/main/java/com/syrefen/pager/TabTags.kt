package com.syrefen.pager

/** Keys of the tags that the pager sets on its pages. */
object TabTags {

    /** The position of the page's tab. */
    val position = R.id.tab_position
}
