/*
 * Stateless singleton adapter item; every use shares one instance.
 */
package app.quest.items

import com.minyushov.adapter.AdapterItem

object QuestDivider : AdapterItem
