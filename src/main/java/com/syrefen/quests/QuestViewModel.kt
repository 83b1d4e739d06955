/*
 * Loads a quest and its completed stage ids in parallel on the IO dispatcher, then turns them into
 * a list of adapter items published through a state flow. reloadQuest resets the UI state to
 * Empty, awaits both requests and stores the results in questState and stagesState. It then builds
 * a Content state with successState, or a Failure state if either request throws. In course mode
 * it also reports the course as opened without waiting for that call. The mode and the enabled
 * flag in Params decide which items appear and which stages are available.
 */
package com.syrefen.quests

import android.content.res.Resources
import android.util.TypedValue

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.log.Logger2
import app.quest.items.QuestCover
import app.quest.items.QuestDescription
import app.quest.items.QuestDivider
import app.quest.items.QuestFooter
import app.quest.items.QuestProgress
import app.quest.items.QuestSpacer
import app.quest.items.QuestStage

import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.api.QuestApi
import com.syrefen.api.mobile.entities.Quest
import com.syrefen.quest.QuestMode
import com.syrefen.quest.QuestSource
import com.syrefen.richtext.RichTextService
import com.minyushov.adapter.AdapterItem

import java.util.concurrent.CancellationException

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * Loads a quest from [QuestApi] and forms a presentation
 * for the content it contains.
 */
class QuestViewModel constructor(
    val params: Params,
    private val api: QuestApi,
    private val richText: RichTextService,
    private val analytics: AnalyticsTracker
) : ViewModel() {

    /**
     * Fixed inputs for one screen, read both while loading and while building items.
     */
    class Params(
        val questId: Long,
        val mode: QuestMode,
        val source: QuestSource,
        val enabled: Boolean
    )

    private val questState = MutableStateFlow<Quest?>(null)

    private val stagesState = MutableStateFlow<List<Long>?>(null)

    /**
     * Starts as Empty and goes back to Empty at the start of every reload, before any result
     * arrives.
     */
    private val uiState = MutableStateFlow<QuestsUiState>(QuestsUiState.Empty)

    private val events = MutableSharedFlow<Unit>()

    internal val uiStateFlow: Flow<QuestsUiState> = uiState

    private val eventFlow: Flow<Unit> = events

    init {
        // Loading starts as soon as the model is constructed, so the first collector already sees
        // a pending or finished load.
        reloadQuest()
    }

    fun reloadQuest() {
        viewModelScope.launch(Dispatchers.IO) {
            // Under a supervisor, a failed child does not cancel its siblings, so a failing
            // openCourse call cannot abort the quest load, and async failures only surface when
            // awaited inside the try below.
            supervisorScope {
                try {
                    uiState.value = QuestsUiState.Empty

                    // Both requests start here and run at the same time; neither is awaited until
                    // both have been launched.
                    val quest = async { api.getQuest(params.questId) }
                    val stages = async { api.getCompleteStages(params.questId) }

                    // The completion is reported alongside the loading, its result isn't awaited.
                    if (params.mode == QuestMode.COURSE) {
                        launch {
                            try {
                                api.openCourse(params.questId)
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Throwable) {
                                Logger2.info("Quest", "Unable to open a course: $e")
                            }
                        }
                    }

                    // If either request failed, its exception is thrown by this await and handled
                    // by the catch blocks below.
                    val questResponse = quest.await()
                    val stagesResponse = stages.await()

                    questState.value = questResponse
                    stagesState.value = stagesResponse

                    uiState.value = successState(
                        quest = questResponse,
                        completedIds = stagesResponse
                    )

                    // Analytics
                    analytics.courseOpened(params.source, questResponse.name)
                } catch (e: CancellationException) {
                    // Cancellation must pass through so that clearing the view model is not
                    // reported as a Failure state.
                    throw e // Supposed to be explicitly rethrown.
                } catch (e: Throwable) {
                    Logger2.info("Quest", "Unable to load a quest: $e")
                    uiState.value = QuestsUiState.Failure(e)
                }
            }
        }
    }

    /**
     * Items are appended in a fixed order: cover, optional divider, description, progress, then
     * the mode-specific stage section.
     */
    private suspend fun successState(quest: Quest, completedIds: List<Long>): QuestsUiState.Content {
        val stageIds = quest.stages.map { it.id }

        // The quest is fully completed if all its stages are completed.
        val isCompleted = completedIds.containsAll(stageIds)

        val items = mutableListOf<AdapterItem>()

        // The cover item is always added first.
        items += QuestCover(
            url = quest.coverImage
        )

        if (params.enabled) {
            items += QuestDivider
        }

        // Text size and spacings passed to the description renderer.
        val standartSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 16f, Resources.getSystem().displayMetrics
        ).toInt()
        val space1 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
        ).toInt()
        val space2 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
        ).toInt()

        // At a scale of one pixel per unit, the four values are 14, 16, 18 and 20.
        val insets = RichTextService.Style(
            standartSize - space1,
            standartSize,
            space1 + standartSize,
            space2
        )

        // Only leading and trailing newlines are removed, so a description that renders to nothing
        // but newlines adds no item.
        val text = richText.createSpannable(quest.description, insets).trim { it == '\n' }

        if (text.isNotEmpty()) {
            items += QuestDescription(
                text = text,
                hash = quest.description.hashCode()
            )
        }

        // The general progress is shown only when the quest enables it
        // and the quest isn't completed yet.
        if (quest.progress.enabled && !isCompleted) {
            items += QuestProgress(
                title = quest.progress.title ?: "",
                progress = ((completedIds.intersect(stageIds).size.toFloat() / quest.stages.size) * 100).roundToInt()
            )
        }

        // The detailed stages list must be rendered depending on the type
        // of the quest we're dealing with.
        when (params.mode) {
            // Courses always list their stages, with a spacer in front once the course is
            // completed.
            QuestMode.COURSE -> {
                if (isCompleted) {
                    items += QuestSpacer
                }

                items.addStageItems(quest, completedIds, this)
            }
            QuestMode.QUEST -> {
                if (!isCompleted) {
                    items.addStageItems(quest, completedIds, this)
                } else {
                    // A completed quest shows a footer instead of its stages.
                    items += QuestFooter
                }
            }
            else -> {
            }
        }

        return QuestsUiState.Content(
            title = quest.name,
            highlighted = isCompleted,
            items = items.toList()
        )
    }

    private fun MutableList<AdapterItem>.addStageItems(
        quest: Quest,
        completedIds: List<Long>,
        model: QuestViewModel
    ) {
        for ((index, stage) in quest.stages.withIndex()) {
            // The first stage has no predecessors, so isPreviousCompleted is true for it and it is
            // always enabled.
            val previousIds = quest.stages.take(index).map { it.id }

            val isPreviousCompleted = completedIds.containsAll(previousIds)

            // A stage is available when the order is free, the params allow it,
            // or all the stages before it are completed.
            val isEnabled = quest.freeOrder || model.params.enabled || isPreviousCompleted

            // Each stage is shown as completed only if its own id is among the completed ids,
            // whatever its position.
            this += QuestStage(stage, isEnabled, completedIds.contains(stage.id))
        }
    }
}
