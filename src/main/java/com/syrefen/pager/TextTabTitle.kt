/*
 * Tab title that emits its fixed text once, as a one-value flow.
 */
package com.syrefen.pager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class TextTabTitle(private val title: String) : PagerTab.PagerTabTitle {

    override fun value(): Flow<String> = flowOf(title)
}
