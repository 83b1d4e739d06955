/*
 * Data-free singleton adapter item; only its type distinguishes it.
 */
package app.quest.items

import com.minyushov.adapter.AdapterItem

object QuestSpacer : AdapterItem
