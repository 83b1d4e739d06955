/*
 * Adapter item holding description text; equality also compares the stored hash.
 */
package app.quest.items

import com.minyushov.adapter.AdapterItem

data class QuestDescription(val text: CharSequence, val hash: Int) : AdapterItem
