/*
 * Adapter item pairing a title with an integer progress value.
 */
package app.quest.items

import com.minyushov.adapter.AdapterItem

data class QuestProgress(

    val title: String,

    val progress: Int
) : AdapterItem
