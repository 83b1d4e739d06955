/*
 * Singleton adapter item without data, so every occurrence is identical.
 */
package app.quest.items

import com.minyushov.adapter.AdapterItem

object QuestFooter : AdapterItem
