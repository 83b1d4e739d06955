/*
 * Adapter list item carrying the URL of a quest cover image.
 */
package app.quest.items

import com.minyushov.adapter.AdapterItem

data class QuestCover(val url: String) : AdapterItem
