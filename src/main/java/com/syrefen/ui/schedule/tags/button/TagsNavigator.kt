/*
 * Abstraction for navigating to the tags screen.
 */
package com.syrefen.ui.schedule.tags.button

interface TagsNavigator {
    fun openTags()
}
