/*
 * Adapter item wrapping a Quest.Stage together with enabled and complete flags.
 */
package app.quest.items

import com.syrefen.api.mobile.entities.Quest
import com.minyushov.adapter.AdapterItem

data class QuestStage(

    val stage: Quest.Stage,

    val enabled: Boolean,

    val complete: Boolean
) : AdapterItem
