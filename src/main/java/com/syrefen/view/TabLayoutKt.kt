/*
 * Fetches a tab by index, or throws with the index and tab count.
 */
package com.syrefen.view

import com.google.android.material.tabs.TabLayout

fun TabLayout.getTabOrThrow(index: Int): TabLayout.Tab {
    return getTabAt(index) ?: throw IndexOutOfBoundsException("Index: $index, Size: $tabCount")
}
